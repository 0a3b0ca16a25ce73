/*
 * Opens a socket to the peer, or reuses one already on the connection, then starts a FileReceiver
 * and a SendingThread for the connection's pending bundle. A failed attempt retries at once, up to
 * 10 attempts in all, before reporting the disconnect.
 */
package app.transfer2;

import android.os.Bundle;
import android.util.Log;

import app.net.DeviceConnection;

import java.net.InetAddress;
import java.net.Socket;

public class ShareClient implements Runnable {

    public final DeviceConnection client;
    public final InetAddress address;
    public final int port;
    public boolean connected;
    public int retries = 10;

    public ShareClient(final DeviceConnection deviceConnection, InetAddress address, int port) {
        this.client = deviceConnection;
        this.address = address;
        this.port = port;
        String logMsg = "Hello Creating ShareClient" + this.client + address + port;
    }

    public final void retryConnect() {
        // retries starts at 10, so the tenth failure brings it to 0 and stops; a failure after
        // connected was set drops it straight below zero.
        if (--retries <= 0) {
            if (client != null) {
                client.notifyDisconnected(address == null ? "" : address.getHostAddress());
            }
        } else {
            connect();
        }
    }

    public final void connect() {
        try {
            // A socket that is already set, such as one the server accepted, is used as is.
            if (client.socket == null) {
                client.setSocket(new Socket(address, port));
            }
            connected = true;
            FileReceiver fileReceiver = new FileReceiver(this);
            fileReceiver.start();
            SendingThread sendingThread = new SendingThread(client, client.pendingBundle);
            sendingThread.start();
        } catch (Exception e) {
            Log.e("ShareClient", "Hello Initializing socket failed, UHE");
            e.printStackTrace();
            if (connected) {
                retries = 0;
            }
            retryConnect();
        }
    }

    public void sendMessage(final Bundle data) {
        Log.e("ReceivingThread", "@@@ sendMessage" + data.getString("TYPE"));
        // Each message gets its own thread, so the send order follows who takes the write lock,
        // not the call order.
        SendingThread sendingThread = new SendingThread(client, data);
        sendingThread.start();
    }

    @Override
    public void run() {
        Log.e("ReceivingThread", "@@@ sendMessage run method called");
        connect();

    }
}
