/*
 * Holds the name and type of a boundary being created, and toggles its continue button.
 */
package com.pelvirel.listeners;

import com.pelvirel.greendao.BoundaryType;

public interface INewBoundaryListener {
    void setBoundaryName(String boundaryName);

    String getBoundaryName();

    void setBoundaryType(BoundaryType boundaryType);

    BoundaryType getBoundaryType();

    void enableContinueBtn(boolean b);
}
