/*
 * TransferEvent handed to the receiver's FileTransferAdapter; it keeps the fragment it was made
 * for and declares no methods of its own.
 */
package app.share.ui;

import app.transfer.callback2.TransferEvent;

public class ReceiverBridge implements TransferEvent {

    public final ReceiverShareFragment fragment;

    public ReceiverBridge(ReceiverShareFragment receiverShareFragment) {
        fragment = receiverShareFragment;
    }
}
