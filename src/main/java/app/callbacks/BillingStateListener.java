/*
 * Reports only whether billing setup became ready or failed, with no details attached.
 */
package app.callbacks;

public interface BillingStateListener {
    void onBillingReady();
    void onBillingFailed();
}
