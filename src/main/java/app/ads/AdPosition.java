/*
 * Mutable holder for a single int position, public and zero by default.
 */
package app.ads;

public class AdPosition {
    public int position;

}
