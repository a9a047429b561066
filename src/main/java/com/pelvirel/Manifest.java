package com.pelvirel;

/**
 * Holds the name of the custom C2D_MESSAGE permission for the com.pelvirel.spray package.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.pelvirel.spray.permission.C2D_MESSAGE";
  }
}
