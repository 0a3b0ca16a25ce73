package app.net;

import android.os.Looper;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for runs of two phones: the second phone is a child JVM running one JUnit class (its own
 * Robolectric host, its own storage and singletons), started with -D properties; both meet on loopback.
 * Not a test itself.
 */
public final class TwoPhones {
    /** Loopback addresses of this run, e.g. 127.0.37.1 (receiver's hotspot) and 127.0.37.2 (sender). */
    public static final String HOTSPOT_IP = "share.hotspot.ip";
    public static final String SENDER_IP = "phone.sender.ip";
    public static final String SSID = "phone.hotspot.ssid";
    public static final String PASSWORD = "phone.hotspot.password";
    /** Folder the child writes its report and received files to. */
    public static final String OUT_DIR = "phone.out";

    private TwoPhones() {
    }

    /** A /24 of 127.0.0.0/8 that no other run of this machine is likely to use at the same time. */
    public static String loopbackSubnet() {
        Random random = new Random();
        return "127." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250));
    }

    /** Starts the other phone: `java -cp <this class path> -D... org.junit.runner.JUnitCore side`. */
    public static Process startOtherPhone(Class<?> side, Map<String, String> properties, File log) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("robolectric.")) cmd.add("-D" + key + "=" + System.getProperty(key));
        }
        for (Map.Entry<String, String> e : properties.entrySet()) cmd.add("-D" + e.getKey() + "=" + e.getValue());
        cmd.add("org.junit.runner.JUnitCore");
        cmd.add(side.getName());
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
    }

    /** Waits for the child to end (killing it after the bound) and fails with its log's tail unless it passed. */
    public static void awaitOtherPhone(Process process, File log, long seconds) throws Exception {
        boolean ended = process.waitFor(seconds, TimeUnit.SECONDS);
        if (!ended) process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        if (!ended || process.exitValue() != 0) {
            String text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
            fail((ended ? "other phone failed" : "other phone timed out") + ":\n" + tail(text, 6000));
        }
    }

    /** Runs the main looper of this host until the condition holds, failing after timeoutMs. */
    public static void loopUntil(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * A phone is one process; when a phone runs inside a JVM that already ran another test, the completion
     * LiveData of the TransferManager singleton still holds that test's screens as observers (one would take the
     * completion and clear the list). A new phone starts with a fresh one, as a new process would.
     */
    public static void freshPhone() {
        app.transfer.TransferManager.INSTANCE.cancelLive = new androidx.lifecycle.MutableLiveData<>();
    }

    /** The files (path under root, size, seed, category) as the choosing screens leave a selection of them. */
    public static java.util.LinkedHashMap<String, CategoryData> selectionOf(File root, String[][] files) {
        java.util.LinkedHashMap<String, CategoryData> selection = new java.util.LinkedHashMap<>();
        for (String[] f : files) {
            File file = new File(root, f[0]);
            FileData item = new FileData(file.getName(), file.getAbsolutePath(), null, -1, f[3], "", false, "", false);
            item.setSelection(true);
            item.setTotalSize(file.length());
            item.setTotalSizeTxt(file.length() + " B");
            FoldersData folder = new FoldersData(file.getParentFile().getName(), file.getParent(), new ArrayList<>(java.util.Collections.singletonList(item)), -1);
            folder.setSelection(true);
            folder.setTotalSize(file.length());
            CategoryData category = new CategoryData(f[3], new ArrayList<>(java.util.Collections.singletonList(folder)), false, false);
            category.setSelection(true);
            category.setTotalSize(file.length());
            selection.put(f[3], category);
        }
        return selection;
    }

    /** The selection a transfer list was made from, as the transfer reads it: one folder a category, the list's positions set. */
    public static java.util.HashMap<String, CategoryData> selectionOf(List<com.evdadex.share.models.FileData> list) {
        java.util.HashMap<String, CategoryData> selection = new java.util.HashMap<>();
        for (com.evdadex.share.models.FileData d : list) {
            CategoryData category = selection.computeIfAbsent(d.getCategoryData(),
                    name -> new CategoryData(name, new ArrayList<>(java.util.Collections.singletonList(new FoldersData())), false, false));
            FoldersData folder = category.getFolderList().get(0);
            d.setSelectedFilePosition(folder.getFileDataList().size());
            FileData item = new FileData(d.getFileName(), d.getFilePath(), null, -1, d.getCategoryData(), "", false, "", false);
            item.setTotalSize(d.getFileSize());
            folder.getFileDataList().add(item);
            folder.setTotalSize(folder.getTotalSize() + d.getFileSize());
            category.setTotalSize(category.getTotalSize() + d.getFileSize());
        }
        return selection;
    }

    /** A file of the given size with bytes from the seed, in dir. */
    public static File makeFile(File dir, String name, int size, long seed) throws IOException {
        dir.mkdirs();
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    public static void writeReport(String name, String text) throws IOException {
        String out = System.getProperty(OUT_DIR);
        if (out == null) return;
        Files.write(new File(out, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String tail(String text, int chars) {
        return text.length() <= chars ? text : text.substring(text.length() - chars);
    }
}
