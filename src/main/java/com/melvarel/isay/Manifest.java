/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.melvarel.isay;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.melvarel.isay.permission.JPUSH_MESSAGE";
  }
}
