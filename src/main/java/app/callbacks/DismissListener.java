/*
 * A single no-argument callback for when something is dismissed.
 */
package app.callbacks;

public interface DismissListener {
    void  onDismiss();
}
