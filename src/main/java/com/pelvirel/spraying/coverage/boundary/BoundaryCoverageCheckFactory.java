/*
 * Maps a coverage percentage to a new boundary check; null and any unlisted value fall back to the
 * any-part check.
 */
package com.pelvirel.spraying.coverage.boundary;

@SuppressWarnings("DefaultFileTemplate")
public class BoundaryCoverageCheckFactory {

    public static INozzleInsideBoundaryCheck getBoundaryCheck(Integer coverage) {

        if (coverage == null) {
            return new AnyPartOfNozzleCheck();
        }

        switch (coverage) {
            case 25:
                return new TwentyFivePercentNozzleCheck();
            case 50:
                return new CenterOfNozzleCheck();
            case 75:
                return new SeventyFivePercentNozzleCheck();
            case 100:
                return new AllOfNozzleCheck();
            // Covers 1, which getPercentageFromText returns for the any option, and any other
            // unmatched value.
            default:
                return new AnyPartOfNozzleCheck();

        }

    }

}
