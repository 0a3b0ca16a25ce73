/*
 * Holds four int constants in one public array. The array is filled once by the static initializer
 * and read through the ids field.
 */
package app.indicator;

public final class ResourceIds {
    public static final int[] ids;

    static {
        final int[] array;
        array = new int[4];
        array[0] = 2130968784;
        final int n = 1;
        array[n] = 2130968785;
        final int n2 = 2;
        array[n2] = 2130968786;
        array[3] = 2130968787;
        ids = array;
    }
}
