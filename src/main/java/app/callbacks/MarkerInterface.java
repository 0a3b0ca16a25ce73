package app.callbacks;

/**
 * Declares nothing, so any class can implement it without adding code.
 */
public interface MarkerInterface {
    // This is just a marker, so no methods inside
}
