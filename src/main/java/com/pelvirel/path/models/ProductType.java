/*
 * Product kinds carrying fixed numeric codes 1 to 3, which differ from their zero-based ordinals.
 */
package com.pelvirel.path.models;

public enum ProductType {
    SMART_CUT(1),
    SMART_PLOW(2),
    SMART_APPLY(3);
    private int numVal;

    ProductType(int numVal) {
        this.numVal = numVal;
    }

    public int getNumericValue() {
        return numVal;
    }
}
