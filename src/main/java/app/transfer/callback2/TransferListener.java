/*
 * Declares a callback interface with two no-argument hooks, for progress and for finish.
 */
package app.transfer.callback2;

public interface TransferListener {
    void onProgress();
    void onFinish();
}
