package app.transfer.callback2;

/** Allow to control running transfer */
public interface TransferControl {
    void stop();
    void acknowledge();
}
