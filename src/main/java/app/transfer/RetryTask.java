/*
 * Runnable that posts the manager's finished flag through setCancelled; sendNextFile schedules it
 * two seconds after setting that flag true.
 */
package app.transfer;

public final class RetryTask implements Runnable {
    public final TransferManager controller;

    public RetryTask(TransferManager transferManager) {
        this.controller = transferManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TransferManager manager = this.controller;
        manager.setCancelled(manager.finished);
    }
}
