/*
 * Reports a payment outcome as either success or failure, with no data attached.
 */
package app.callbacks;

public interface PaymentCallback {
    void onSuccess();
    void onFailure();
}
