/*
 * Finds the hotspot address through ShareUtils and probes every host in its last-octet range by
 * starting 52 IPDetectService.DetectionThread instances, each given a block of five octet values
 * plus a shared start latch and done latch. The runnable waits on the done latch, so it blocks
 * until that latch reaches zero. Both the no-address path and the finished path end in
 * IPDetectService.reportScanResult with null.
 */
package app.network;

import com.evdadex.share.services.IPDetectService;

import app.media.fetch.ShareUtils;

import java.net.SocketException;
import java.util.concurrent.CountDownLatch;

public final class IpScanRunnable implements Runnable {
    public final IPDetectService service;

    public IpScanRunnable(IPDetectService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        IPDetectService service = this.service;
        String ip;
        try {
            ip = ShareUtils.getHotspotIp(service);
        } catch (SocketException e) {
            e.printStackTrace();
            ip = null;
        }
        if (ip == null) {
            IPDetectService.reportScanResult(service, null);
        } else {
            String ipMessage = "Hello Error in getAllConnectedDeviceIp " + ip;
            // Keeps everything before the last dot, so an address a.b.c.d yields the prefix a.b.c
            // that the threads combine with octet values.
            String subnet = ip.substring(0, ip.lastIndexOf("."));
            String subnetMessage = "Hello Error in getAllConnectedDeviceIp subnet " + subnet;
            CountDownLatch startLatch = new CountDownLatch(1);
            // The count of 52 matches the loop below, which runs for i from 0 to 51; await on this
            // latch returns only after 52 countDown calls.
            CountDownLatch doneLatch = new CountDownLatch(52);
            long startTime = System.currentTimeMillis();
            // split the last octet into blocks of five, one scan thread per block
            for (int i = 0; i <= 51; i++) {
                // Block i spans max(5i, 1) to min(5i + 5, 256): i = 0 gives 1 to 5, so octet 0 is
                // skipped, and i = 51 gives 255 to 256.
                int blockStart = i * 5;
                int from = Math.max(blockStart, 1);
                int to = Math.min(blockStart + 5, 256);
                new IPDetectService.DetectionThread(service, ip, subnet, from, to, startLatch, doneLatch).start();
            }
            String startedMessage = new StringBuilder("Hello Error in updateDeviceIpScan time : ")
                    .append(System.currentTimeMillis() - startTime).toString();
            // Counted down only after all 52 threads have been started, so the latch opens once
            // for the whole batch.
            startLatch.countDown();
            try {
                // On interruption the trace is printed and the result is still reported below.
                doneLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String finishedMessage = new StringBuilder("Hello Error in updateDeviceIpScan finish time : ")
                    .append(System.currentTimeMillis() - startTime).toString();
            IPDetectService.reportScanResult(service, null);
        }
    }
}
