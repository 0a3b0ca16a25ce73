/*
 * Declares an empty interface that requires nothing of its implementers.
 */
package app.transfer.callback2;

public interface TransferEvent {
}
