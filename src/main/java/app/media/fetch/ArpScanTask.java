/*
 * Finds reachable devices on the local network and reports each one to the WifiApManager, which
 * passes it on to the receiver screen. When ShareUtils.isAndroidQOrLater() is true, or the ARP
 * table file cannot be opened, the manager's ip neigh scan is used instead. Otherwise the kernel
 * ARP table is read line by line. A row is reported when its fourth column has the shape of a MAC
 * address and its address answers within 300 ms. A final null report marks the end of the scan.
 */
package app.media.fetch;

import android.util.Log;

import com.evdadex.share.connection.ClientScanResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ArpScanTask implements Runnable {
    public final WifiApManager manager;
    public final Marker listener;

    public ArpScanTask(WifiApManager mng, Marker listen) {
        manager = mng;
        listener = listen;
    }


    @Override
    public void run() {
        if (ShareUtils.isAndroidQOrLater()) {
            manager.scanArpIpsFromProcess(listener);
        } else {
            BufferedReader bufferedReader;
            try {
                bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
            } catch (Exception e) {
                e.printStackTrace();
                bufferedReader = null;
            }

            // fall back to "ip neigh" when the ARP table cannot be read
            if (bufferedReader == null) {
                manager.scanArpIpsFromProcess(listener);
            } else {
                try {
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }

                        // Columns are split on runs of spaces, with the address in field 0 and the
                        // MAC in field 3. The header line also has more than four words, but its
                        // fourth word fails the MAC pattern and is dropped.
                        String[] splitted = line.split(" +");
                        if (splitted.length >= 4) {
                            String mac = splitted[3];
                            Log.d("WifiApManager", mac + " " + splitted[0] + " " + splitted[1]);
                            // The pattern checks only the shape of six colon-separated pairs. Each
                            // reachability probe can block for up to 300 ms per row, so the scan
                            // takes longer as the table grows.
                            if (mac.matches("..:..:..:..:..:..") && InetAddress.getByName(splitted[0]).isReachable(300)) {
                                manager.notifyDeviceFound(listener, new ClientScanResult(splitted[0], splitted[3], splitted[5], true));
                            }
                        }
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The end marker is sent when the loop finishes or after an I/O error, so the
                // receiver can restart its detect timer either way.
                manager.notifyDeviceFound(listener, null);
            }
        }
    }
}
