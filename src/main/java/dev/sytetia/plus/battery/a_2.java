/*
 * Compile-time constants: a false boolean and two strings naming this package and a release build.
 */
package dev.sytetia.plus.battery;

public final class a_2 {
  public static final boolean a = false;
  public static final String b = "dev.sytetia.plus.battery";
  public static final String c = "release";
}
