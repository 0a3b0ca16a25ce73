/*
 * Callback with three no-argument hooks for start, stop and finish.
 */
package app.transfer.callback;

public interface TransferListener {

    void onStart();

    void onStop();

    void onFinish();
}
