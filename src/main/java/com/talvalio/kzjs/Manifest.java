/*
 * Holds the name of the app's own push message permission as a constant.
 */
package com.talvalio.kzjs;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.talvalio.kzjs.permission.JPUSH_MESSAGE";
  }
}
