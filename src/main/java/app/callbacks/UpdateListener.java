/*
 * A single no-argument notice that an update happened.
 */
package app.callbacks;

public interface UpdateListener {
    void onUpdate();
}
