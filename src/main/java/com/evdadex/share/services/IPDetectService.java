/*
 * Scans for reachable hosts in the background and reports each one, then the end of the scan, by
 * broadcast within the app. onStartCommand sets the shared running flag and hands the service to
 * an IpScanRunnable on a new thread. DetectionThread workers wait on a start latch, probe their
 * range of addresses, pass each reachable host to reportScanResult and count down a done latch. A
 * null result marks the end: it broadcasts scan_finished and stops the service. onDestroy then
 * clears running, so workers quit and later results are dropped.
 */
package com.evdadex.share.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.network.IpScanRunnable;

import com.evdadex.share.connection.ClientScanResult;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;

public class IPDetectService extends Service {
    public static final int DEFAULT_FLAG = 0x00;
    /**
     * Volatile so that workers on other threads see the false written by onDestroy and stop
     * probing.
     */
    public volatile boolean running = false;

    /**
     * Called from worker threads; results that arrive after the service has stopped are dropped
     * instead of broadcast.
     */
    public static void reportScanResult(IPDetectService service, ClientScanResult result){

        if (service == null)
            return;

        if (!service.running)
            return;

        Intent intent = new Intent("IPDetectReceiver");
        // Kept inside the app: the activity registers its receiver as not exported.
        intent.setPackage(service.getPackageName());
        if (result == null){
            intent.putExtra("scan_finished", true);
            service.sendBroadcast(intent);
            // Stopping leads to onDestroy, which clears running, so results from workers still
            // probing are ignored.
            service.stopSelf();

        }else {
            intent.putExtra("device_ip_found", true);
            intent.putExtra("hotspot_IP_Client_Result", result);
            service.sendBroadcast(intent);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands while a scan is running do not start a second scan thread.
        if (!this.running) {
            this.running = true;
            Thread scanThread = new Thread(new IpScanRunnable(this));
            scanThread.start();
        }
        return START_STICKY;
    }

    // Probes the hosts ipPrefix.startHost .. ipPrefix.(endHost - 1) and reports each reachable one.
    public static class DetectionThread extends Thread {
        public final IPDetectService service;
        public final int startHost;
        public final int endHost;
        public CountDownLatch startSignal;
        public CountDownLatch doneSignal;
        public final String ipPrefix;
        public final String excludedAddress;

        public DetectionThread(
                IPDetectService service, String excludedAddress, String ipPrefix, int startHost, int endHost,
                CountDownLatch startSignal, CountDownLatch doneSignal) {
            this.service = service;
            this.excludedAddress = excludedAddress;
            this.ipPrefix = ipPrefix;
            this.startHost = startHost;
            this.endHost = endHost;
            this.startSignal = startSignal;
            this.doneSignal = doneSignal;
        }

        @Override
        public void run() {
            try {
                // If interrupted while waiting, the worker still goes on to scan its range.
                startSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String excludedIpAddress = this.excludedAddress;

            String ipPrefix = this.ipPrefix;
            // For example, prefix a.b.c with startHost 1 and endHost 128 probes a.b.c.1 through
            // a.b.c.127.
            for (int i = this.startHost; i < this.endHost; i++) {

                if (service.running == false)
                    break;

                String host = ipPrefix + "." + i;
                boolean reachable = false;

                // The exclusion is an exact string match against the full dotted address built
                // above.
                if (!host.equals(excludedIpAddress)) {

                    try {
                        // Waits up to 300 ms per host; a resolution or probe error leaves the host
                        // counted as unreachable.
                        reachable = InetAddress.getByName(host).isReachable(300);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Checked again because the service may have stopped during the blocking
                    // probe.
                    if (service.running == false)
                        break;

                    if (reachable) {
                        reportScanResult(service, new ClientScanResult(
                                host, "", "", true));
                    }

                }
            }
            // Reached after a normal finish or an early break, so a waiter on doneSignal is
            // released either way.
            this.doneSignal.countDown();
        }

    }


}
