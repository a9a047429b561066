/*
 * Checks AlphaNumericComparator by sorting shuffled names and comparing the results with the
 * expected order. Digit runs compare by numeric value, text compares without regard to case, and
 * names of equal value still get a fixed order.
 */
package com.pelvirel.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The order in which site, boundary and path names are listed. */
public class AlphaNumericComparatorTest {

    private static List<String> sorted(String... names) {
        // The names are copied into a new list, so the sort never reorders the caller's varargs
        // array.
        List<String> list = new ArrayList<>(Arrays.asList(names));
        Collections.sort(list, new AlphaNumericComparator());
        return list;
    }

    @Test
    public void numbersInNamesSortByValueAndTextIgnoresCase() {
        // "Site 2" comes before "Site 10" because 2 < 10, even though "1" sorts before "2" as
        // text. "Site", which has no number, comes first, and "Site 10b" falls between "Site 10"
        // and "Site 11".
        assertEquals(Arrays.asList("Site", "Site 2", "site 3", "Site 10", "Site 10b", "Site 11"),
                sorted("Site 10", "Site 11", "site 3", "Site", "Site 10b", "Site 2"));
        assertEquals(Arrays.asList("Row 1 North", "Row 1 south", "Row 9", "Row 12"),
                sorted("Row 12", "Row 1 south", "Row 9", "Row 1 North"));
    }

    @Test
    public void longDigitRunsAndLeadingZerosStillOrderByValue() {
        // The numbers here exceed the range of long: the 20-digit 99999999999999999999 still sorts
        // before the 21-digit 100000000000000000000. "007" counts as 7, which puts it before 8.
        assertEquals(Arrays.asList("Field 007", "Field 8", "Field 99999999999999999999", "Field 100000000000000000000"),
                sorted("Field 100000000000000000000", "Field 8", "Field 99999999999999999999", "Field 007"));
        // Names equal in value are still told apart, so a sort keeps a fixed order.
        assertEquals(Arrays.asList("Block 02", "Block 2"), sorted("Block 2", "Block 02"));
    }
}
