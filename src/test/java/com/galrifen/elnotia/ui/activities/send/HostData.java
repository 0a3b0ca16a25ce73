package com.galrifen.elnotia.ui.activities.send;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's contents for a run: files on the shared storage with their MediaStore rows, contacts,
 * SMS, call log, calendar and one installed app, each provider answering SQL as the phone's would;
 * and what the phone does for the tests' screens (a video's surface, a list's layout, FileProvider roots).
 */
public final class HostData {
    /** Sizes (bytes) of the files put on the phone. */
    public static final int IMG1 = 1000, IMG2 = 3000, IMG3 = 2000, VID1 = 9_000_000, AUD1 = 4000, AUD2 = 6000, DOC1 = 7000, APK = 12345;

    /** One provider class, one in-memory database per authority. */
    public static class Provider extends ContentProvider {
        public SQLiteDatabase db;
        /** The thread of the last query. */
        public volatile Thread queriedOn;
        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                    + " artist TEXT, _display_name TEXT, duration INTEGER, mime_type TEXT, album_id INTEGER, datetaken INTEGER, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, media_type INTEGER, is_music INTEGER, album_art TEXT)");
            db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY, address TEXT, body TEXT, read INTEGER, date INTEGER, type INTEGER)");
            db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER)");
            db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, title TEXT, description TEXT, dtstart INTEGER, calendar_id INTEGER, rrule TEXT, duration TEXT)");
            db.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, number TEXT)");
            return true;
        }
        /** Table and fixed condition for a content path, as the platform providers map them. */
        static String[] table(Uri uri) {
            String path = uri.getPath();
            if (path.startsWith("/external/images")) return new String[]{"files", "media_type=1"};
            if (path.startsWith("/external/video")) return new String[]{"files", "media_type=3"};
            if (path.startsWith("/external/audio")) return new String[]{"files", "media_type=2"};
            if (path.startsWith("/external/file")) return new String[]{"files", null};
            if ("sms".equals(uri.getAuthority())) return new String[]{"sms", null};
            if (path.startsWith("/calls")) return new String[]{"calls", null};
            if (path.startsWith("/events")) return new String[]{"events", null};
            return new String[]{"contacts", null};
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            queriedOn = Thread.currentThread();
            String[] t = table(uri);
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(t[0]);
            if (t[1] != null) builder.appendWhere(t[1]);
            // handed over as a cursor from another process is: a copy, names matched as AbstractCursor does
            try (Cursor c = builder.query(db, projection, selection, args, null, null, sort)) {
                MatrixCursor copy = new MatrixCursor(c.getColumnNames());
                while (c.moveToNext()) {
                    Object[] row = new Object[c.getColumnCount()];
                    for (int i = 0; i < row.length; i++) row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
                    copy.addRow(row);
                }
                return copy;
            }
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri)[0], null, values)));
        }
        /** content://com.android.contacts/contacts/as_vcard/<lookup>: that contact's vCard. */
        @Override public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
            try (Cursor c = db.rawQuery("SELECT display_name, number FROM contacts WHERE lookup=?", new String[]{uri.getLastPathSegment()})) {
                c.moveToFirst();
                File card = File.createTempFile("card", ".vcf");
                write(card, "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:" + c.getString(0) + "\r\nTEL;CELL:" + c.getString(1) + "\r\nEND:VCARD\r\n");
                return new AssetFileDescriptor(ParcelFileDescriptor.open(card, ParcelFileDescriptor.MODE_READ_ONLY), 0, card.length());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return db.delete(table(uri)[0], s, a); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    public static Provider media, sms, calls, calendar, contacts;

    static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** A file of size bytes at path (relative to the shared storage). */
    public static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** A 40x30 JPEG picture at path (relative to the shared storage). */
    public static File picture(String path) throws IOException {
        File file = file(path, 0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The file's MediaStore row: path, size, names, media type and folder name, then the given column, value pairs. */
    public static File mediaRow(File file, int mediaType, Object... columns) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_size", file.length());
        v.put("_display_name", file.getName());
        v.put("title", file.getName());
        v.put("media_type", mediaType);
        v.put("bucket_display_name", file.getParentFile().getName());
        for (int i = 0; i < columns.length; i += 2) v.putObject((String) columns[i], columns[i + 1]);
        media.db.insert("files", null, v);
        return file;
    }

    static void media(String folder, String name, int size, int mediaType, String mime, long date) throws IOException {
        mediaRow(file(folder + "/" + name, size), mediaType, "mime_type", mime, "date_added", date, "datetaken", date * 1000);
    }

    /** The app on a phone with shared storage, Picasso's provider started with it as the phone does. */
    public static Application app() {
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        return app;
    }

    /** An empty phone: shared storage and the providers, no rows yet. */
    public static void emptyPhone() {
        media = Robolectric.setupContentProvider(Provider.class, "media");
        sms = Robolectric.setupContentProvider(Provider.class, "sms");
        calls = Robolectric.setupContentProvider(Provider.class, "call_log");
        calendar = Robolectric.setupContentProvider(Provider.class, "com.android.calendar");
        contacts = Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
    }

    /**
     * Images: Camera (1000, 3000 bytes), Pictures (2000); video: Camera (9 MB); audio: Music (4000,
     * 6000); one PDF in Documents (7000); two contacts, two SMS, two calls, one calendar event, and
     * one installed app whose APK has 12345 bytes.
     */
    public static void phone() throws IOException {
        emptyPhone();
        media("Camera", "a.jpg", IMG1, 1, "image/jpeg", 300);
        media("Camera", "b.jpg", IMG2, 1, "image/jpeg", 200);
        media("Pictures", "c.png", IMG3, 1, "image/png", 100);
        media("Camera", "v.mp4", VID1, 3, "video/mp4", 250);
        media("Music", "s1.mp3", AUD1, 2, "audio/mpeg", 90);
        media("Music", "s2.mp3", AUD2, 2, "audio/mpeg", 80);
        media("Documents", "report.pdf", DOC1, 0, "application/pdf", 70);
        contacts.db.execSQL("INSERT INTO contacts(lookup, display_name, number) VALUES ('k1','Ann','5551'), ('k2','Bob','5552')");
        sms.db.execSQL("INSERT INTO sms(address, body, read, date, type) VALUES ('5551','Hi',1,1000,1), ('5552','Yo',1,2000,2)");
        calls.db.execSQL("INSERT INTO calls(number, name, type, date, duration) VALUES ('5551','Ann',1,1000,10), ('5552','Bob',2,2000,20)");
        calendar.db.execSQL("INSERT INTO events(title, description, dtstart, calendar_id) VALUES ('Dentist','teeth',5000,1)");
        installApp("org.example.notes", "Notes", file("apks/notes.apk", APK));
    }

    static void installApp(String pkg, String label, File apk) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** FileProvider keeps its roots in a static cache; each Robolectric test has a new shared-storage dir. */
    public static void forgetRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The phone gives the video view its surface (the first SurfaceView inside). */
    public static void giveSurface(ViewGroup video) {
        SurfaceView surface = surfaceOf(video);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(surface.getHolder());
    }

    private static SurfaceView surfaceOf(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SurfaceView) return (SurfaceView) child;
            if (child instanceof ViewGroup && surfaceOf((ViewGroup) child) != null) return surfaceOf((ViewGroup) child);
        }
        return null;
    }

    /** The list laid out on a 1080x1920 screen, and the row at position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chooser's ACTION_SEND intent; its stream is a content URI whose provider gives f's name and size. */
    public static Intent checkShared(Intent chooser, File f) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(f.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(f.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        return send;
    }
}
