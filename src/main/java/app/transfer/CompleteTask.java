/*
 * Runnable that ends a transfer by posting true through the manager's setCancelled when run;
 * onFileComplete schedules it two seconds after the last file arrives.
 */
package app.transfer;

public final class CompleteTask implements Runnable {
    public final TransferManager controller;

    public CompleteTask(TransferManager transferManager) {
        this.controller = transferManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        controller.setCancelled(true);
    }
}
