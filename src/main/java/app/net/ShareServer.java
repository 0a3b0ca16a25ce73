/*
 * Runs a background thread, started by the constructor, that binds a server socket on port 32988
 * and passes each accepted connection to the owning DeviceConnection. With no address given, it
 * polls ShareUtils.getHotspotIp until an address appears or stopped is set. After each accept, if
 * the owner has no shareClient yet, it connects back to the peer's address and port. A bind
 * failure closes the socket and starts over without an address.
 */
package app.net;

import android.util.Log;

import app.media.fetch.ShareUtils;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class ShareServer implements Runnable {
    public static final String TAG = ShareServer.class.getName();
    public DeviceConnection owner;
    public final String serverIp;
    public ServerSocket serverSocket = null;

    public Thread thread = null;

    /**
     * Checked only by the address-polling loop; the accept loop ends on thread interruption
     * instead.
     */
    public boolean stopped = false;

    public ShareServer(DeviceConnection owner, String serverIp) {
        this.owner = owner;
        this.serverIp = serverIp;
        stopped = false;
        thread = new Thread(this);
        // The thread starts before the constructor returns, so owner and serverIp must already be
        // assigned above.
        thread.start();
    }

    public final void listen(String ip) {
        try {
            if (ip == null || ip.length() == 0) {
                // Poll until a local address is available
                do {
                    ip = ShareUtils.getHotspotIp(null);
                    Log.e("ShareServer", "Hello run serverIp 111 = " + ip);
                } while (ip == null && !stopped);

            }
            serverSocket = new ServerSocket();
            // Lets the port be bound again soon after an earlier socket on it was closed.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(ip, 32988));

            /*
             * Wait for client connections. accept() will block until a client
             * connects
             */
            while (!Thread.currentThread().isInterrupted()) {
                Log.d(TAG, "Hello ServerSocket Created, awaiting connection");
                // accept blocks until a peer connects; the socket goes to the owner and the loop
                // then waits for the next one.
                owner.setSocket(serverSocket.accept());
                Log.d(TAG, "Hello Connected.");
                if (owner.shareClient == null) {
                    Log.e("ShareServer", "Hello Error in run deviceConnection.getChatClient() null ");
                    int port = owner.socket.getPort();
                    InetAddress host = owner.socket.getInetAddress();
                    owner.connect(host, port);
                }
            }
        } catch (BindException e1) {
            e1.printStackTrace();
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Calling again with null sends control through the polling branch, so the hotspot
            // address is looked up anew.
            listen(null);
        } catch (Exception e1){
            e1.printStackTrace();
        }
    }
    @Override
    public void run() {
        Log.e("ShareServer", "Hello run 000 serverIP = " +serverIp);
        listen(serverIp);
    }
}
