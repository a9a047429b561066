/*
 * Exposes path heading information as an untyped Object that callers must cast.
 */
package com.pelvirel.listeners;

public interface IRowHeadingOptions {

    Object getPathHeadingInfo();
}
