/*
 * Single entry point each coverage check exposes to decide one nozzle's state.
 */
package com.pelvirel.spraying.coverage;

public interface ICoverageCheck {
    void checkNozzleCoverage();
}
