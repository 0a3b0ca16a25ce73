/*
 * A single no-argument action that the caller runs when it chooses.
 */
package app.callbacks;

public interface SimpleCallback {
    void run();
}
