/*
 * Holds one mutable static int, startIndex, which starts at 1 and is shared across the process.
 */
package app.billing2;

public class Defaults {
    public static int startIndex=1;
}
