/*
 * Listens on port 32988 on its own thread, which the constructor starts. With no IP given, it
 * polls ShareUtils.getHotspotIp until one appears or stopped is set. Each accepted socket replaces
 * the connection's socket. When the connection has no client thread yet, it is asked to connect
 * back to the peer's address and port. The server socket is closed in the finally block however
 * run ends.
 */
package app.transfer2;

import android.util.Log;

import app.media.fetch.ShareUtils;
import app.net.DeviceConnection;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class ShareServer implements Runnable {

    public static final String TAG = ShareServer.class.getName();
    public final String serverIp;
    public DeviceConnection client;
    public ServerSocket serverSocket = null;
    public Thread serverThread = null;
    public boolean stopped = false;

    public ShareServer(final DeviceConnection deviceConnection, final String serverIp) {
        this.client = deviceConnection;
        this.serverIp = serverIp;
        stopped = false;
        serverThread = new Thread(this);
        serverThread.start();

    }

    @Override
    public void run() {

        Log.e ("ShareServer", "Hello run 000 "+"serverIP = "+this.serverIp);

        String serverIp = this.serverIp;
        try {
            if (serverIp == null || serverIp.length() == 0) {
                // This loop has no pause and keeps calling getHotspotIp until it returns an IP or
                // stopped becomes true.
                while (true) {
                    serverIp = ShareUtils.getHotspotIp(null);
                    Log.e("ShareServer", "Hello run serverIp 111 = " + serverIp);

                    if (serverIp != null || stopped) {
                        break;
                    }
                }
            }
            serverSocket = new ServerSocket();
            // Address reuse has to be set before bind to take effect, letting the port be bound
            // again soon after a previous close.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(serverIp, 32988));

            // accept blocks, so an interrupt is seen only between connections; closing
            // serverSocket ends the wait with an exception.
            while (!Thread.currentThread().isInterrupted()) {
                Log.d(TAG, "Hello ServerSocket Created, awaiting connection");
                client.setSocket(serverSocket.accept());
                Log.d(TAG, "Hello Connected.");
                Log.e("ShareServer", "Hello Error in run deviceConnection.getChatClient()  " + client.clientThread);

                // Only when no client thread exists yet does an accepted peer trigger connect,
                // which gets the peer's source port.
                if (client.clientThread == null) {
                    Log.e("ShareServer", "Hello Error in run deviceConnection.getChatClient() null ");
                    int portValue = client.socket.getPort();
                    InetAddress inetIpValue = client.socket.getInetAddress();
                    Log.e("ShareServer", "Hello Error in run deviceConnection  "+inetIpValue+"Port"+portValue);
                    client.connect(inetIpValue, portValue);

                }

            }
        } catch (BindException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
