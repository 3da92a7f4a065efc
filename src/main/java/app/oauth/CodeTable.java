/*
 * Holds a shared, mutable table of code strings in a static array.
 */
package app.oauth;

public class CodeTable {
    public static String[] values = new String[]{"112", "0", "33", "1", "110", "2", "6"};
}
