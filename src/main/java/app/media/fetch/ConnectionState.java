/*
 * Enumerates four connection states: scanning, connected, disconnected and unable to connect.
 */
package app.media.fetch;

public enum ConnectionState {
  SCANNING,
  CONNECTED,
  DISCONNECTED,
  UNABLE_TO_CONNECT;

}
