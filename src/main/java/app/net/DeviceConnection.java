/*
 * Holds the state of one link to a peer device and connects the network threads to the UI. connect
 * starts a client on its own thread, and that client opens the socket and stores it here through
 * setSocket. The receiving and sending threads then read socket, progressTotal and writeLock
 * directly. Events from either side become Bundles keyed by TYPE, which sendBundle posts to the UI
 * handler, while sendToClient hands a Bundle to the active client to go to the peer.
 * TransferSigner.placeholder chooses between the app.transfer2 client and server and the ones in
 * this package, and connect, sendToClient and tearDown each check it the same way.
 */
package app.net;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.transfer.TransferSigner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceConnection {
    /**
     * Gets every Bundle posted by sendBundle; it is set once in the constructor and must not be
     * null.
     */
    public Handler handler;
    /**
     * The current link; setSocket replaces it, and ShareClient opens a new socket only while this
     * is null.
     */
    public Socket socket;
    public app.transfer2.ShareClient clientThread;
    public app.transfer2.ShareServer serverThread;
    public ShareClient shareClient;
    public ShareServer shareServer;
    public Bundle pendingBundle;
    /**
     * Bytes of files already finished in this session, added to the current file's count in
     * progress updates; a peer's FILE_TRANSFER_COMPLETE ack replaces it with the peer's total.
     */
    public long progressTotal = 0;
    public String deviceName;
    public Bitmap profilePicture;
    public String remoteIp;
    /**
     * Held by a SendingThread while it writes one whole message, so that messages sent from
     * several threads never interleave on the shared socket.
     */
    public final ReentrantLock writeLock = new ReentrantLock();


    public DeviceConnection(Handler uiHandler) {
        handler = uiHandler;
        progressTotal = 0;
    }

    /**
     * The client runs on a new thread, so the socket is opened off the caller's thread; retries of
     * 10 allows ten connection attempts before DEVICE_DISCONNECTED is posted.
     */
    public void connect(InetAddress address, int port) {
        if (TransferSigner.placeholder.equals("IOS_SENDER") ||
                TransferSigner.placeholder.equals("IOS_RECEIVER")) {
            app.transfer2.ShareClient share = new app.transfer2.ShareClient(this, address, port);
            clientThread = share;
            share.retries = 10;
            new Thread(share).start();
        } else {
            ShareClient share = new ShareClient(this, address, port);
            shareClient = share;
            share.retries = 10;
            new Thread(share).start();
        }
    }


    public void notifyDisconnected(String remoteIp) {
        Log.d("DeviceConnection", "Hello connectionDisconnected ");
        Bundle bundle = new Bundle(); // Disconnected
        bundle.putString("TYPE", "DEVICE_DISCONNECTED");
        bundle.putString("ip", remoteIp);
        sendBundle(bundle);
    }

    public Socket getSocket() {
        return socket;
    }

    public String getIp() {
        return remoteIp;
    }

    public long getProgressTotal() {
        return progressTotal;
    }


    /**
     * Unlike the other notices, this one also goes to the peer, whose ReceivingThread posts its
     * own DEVICE_LOW_MEMORY and stops reading.
     */
    public void notifyLowMemory(String remoteIp) {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "DEVICE_LOW_MEMORY");
        bundle.putString("ip", remoteIp);
        sendBundle(bundle);
        sendToClient(bundle);
    }

    public void notifyError(String error) {
        Log.e("DeviceConnection", "Hello Error in onError " + error);
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "ERROR");
        bundle.putString("message", error);
        sendBundle(bundle);
    }

    /**
     * Does nothing while the client for the chosen branch is still null, for example before
     * connect.
     */
    public synchronized void sendToClient(Bundle message) {
        if (TransferSigner.placeholder.equals("IOS_SENDER") ||
                TransferSigner.placeholder.equals("IOS_RECEIVER")) {
            if (clientThread != null)
                clientThread.sendMessage(message);
        } else {
            if (shareClient != null) shareClient.startSending(message);
        }
    }

    /**
     * s must already be connected, since its remote address is read right away to set remoteIp; an
     * older socket that is still connected is closed first, which ends any read or write still
     * using it.
     */
    public synchronized void setSocket(Socket s) {
        Log.d("DeviceConnection", "setSocket being called.");
        if (s == null) {
            Log.d("DeviceConnection", "Setting a null socket.");
        }
        if (socket != null) {
            if (socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        socket = s;
        InetSocketAddress remoteSocketAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
        remoteIp = remoteSocketAddress.getAddress().getHostAddress();
    }

    public void setProgressTotal(long progressTotal) {
        this.progressTotal = progressTotal;
    }

    /**
     * Stopping a server takes three steps: setting its stopped flag, interrupting its thread, and
     * closing its server socket so a blocked accept fails; the field is then cleared. Closing the
     * client socket makes a read blocked in ReceivingThread fail. IO errors here are only logged.
     */
    public void tearDown() {
        if (TransferSigner.placeholder.equals("IOS_SENDER") ||
                TransferSigner.placeholder.equals("IOS_RECEIVER")) {
            if (serverThread != null) {
                Log.d("ShareServer", "Hello tearDown");
                serverThread.stopped = true;
                serverThread.serverThread.interrupt();
                try {
                    ServerSocket serverSocket = serverThread.serverSocket;
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                serverThread.serverSocket = null;
            }
            if (clientThread != null) {
                try {
                    if (clientThread.client.socket != null) {
                        Log.e("ShareClient", "Hello getSocket close.");
                        clientThread.client.socket.close();
                    }
                } catch (IOException e) {
                    Log.e("ShareClient", "Hello Error when closing server socket.");
                }
            }
        } else {
            if (shareServer != null) {
                Log.d("ShareServer", "Hello tearDown");
                shareServer.stopped = true;
                shareServer.thread.interrupt();
                try {
                    ServerSocket serverSocket = shareServer.serverSocket;
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                shareServer.serverSocket = null;
            }
            if (shareClient != null) {
                try {
                    Socket clientSocket = shareClient.connection.socket;
                    if (clientSocket != null) {
                        clientSocket.close();
                    }
                } catch (IOException e) {
                    Log.e("ShareClient", "Hello Error when closing server socket.");
                }
            }
        }
    }

    /**
     * The Message carries the Bundle as its data and is handled later on the handler's thread; the
     * TYPE key tells the receiver what kind of event it is.
     */
    public synchronized void sendBundle(Bundle bundle) {
        Message msg = new Message();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
