/*
 * Registers one in-memory PhoneProvider each under the contacts, call log, "sms" and calendar
 * authorities, opens ReceivedFilesActivity on the stored transfer and taps its Import buttons. The
 * tests then check the rows each provider received, the toasts, the per-category import flags
 * saved back to the history and whether FetchData still reports pending imports. SMS import has
 * two steps: a confirm dialog, then a default-SMS role request that is answered through the
 * activity's result. The second test refuses the contacts permission and the role and checks that
 * nothing is written.
 */
package com.galrifen.elnotia.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import androidx.recyclerview.widget.RecyclerView;

import com.evdadex.share.models.TransferDataHistory;
import com.evdadex.share.models.TransferFileData;
import com.example.transferdatamodel.models.CategoryData;
import com.galrifen.elnotia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.data.loader.FetchData;
import app.resources.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Same tall screen as ReceivedFilesActivityTest, whose open, row and rows helpers count laid-out
 * rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ReceivedFilesImportTest {

    /** One of the phone's providers (contacts, call log, SMS, calendar): keeps what is inserted; has one local calendar. */
    public static class PhoneProvider extends ContentProvider {
        /**
         * uris and rows are parallel lists: index i of each describes the i-th insert, in call
         * order.
         */
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            // The values are copied, so later changes to the caller's ContentValues can't alter
            // what is recorded.
            rows.add(new ContentValues(values));
            // The returned id is the running insert count; the third insert, for example, gets an
            // id of 3 appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any query under /calendars returns one row holding 7L, which becomes the CALENDAR_ID
            // checked after the calendar import. The row has a single value, so it fits only a
            // one-column projection. Other paths return an empty cursor with the requested
            // columns.
            if (uri.getPath().startsWith("/calendars")) cursor.addRow(new Object[]{7L}); // this phone's calendar
            return cursor;
        }

        /**
         * Without a mime type, every row inserted at path is returned.
         */
        List<String> values(String path, String column) {
            return values(path, column, null);
        }

        /** The column of the rows inserted at path (of that contacts data kind, when given). */
        List<String> values(String path, String column, String mimeType) {
            List<String> out = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                // The path must match exactly, so "/data" rows never mix with "/raw_contacts"
                // rows.
                if (!uris.get(i).getPath().equals(path)) continue;
                // The mime type is read from the row's Data.MIMETYPE column, which separates name
                // rows from phone rows under "/data".
                if (mimeType != null && !mimeType.equals(rows.get(i).getAsString(ContactsContract.Data.MIMETYPE))) continue;
                out.add(rows.get(i).getAsString(column));
            }
            return out;
        }

        /**
         * Only insert and query are recorded or answered; getType, delete and update do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    /**
     * One provider per authority, created again in setUp for each test.
     */
    private PhoneProvider contacts, callLog, sms, calendar;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        app = RuntimeEnvironment.getApplication();
        ReceivedTransfer.make(app);
        // create(authority) registers the provider under that authority, so the app's resolver
        // calls for it land in this instance.
        contacts = Robolectric.buildContentProvider(PhoneProvider.class).create(ContactsContract.AUTHORITY).get();
        callLog = Robolectric.buildContentProvider(PhoneProvider.class).create(CallLog.AUTHORITY).get();
        // Telephony.Sms URIs use the "sms" authority, which is why the inbox rows are found under
        // "/inbox".
        sms = Robolectric.buildContentProvider(PhoneProvider.class).create("sms").get();
        calendar = Robolectric.buildContentProvider(PhoneProvider.class).create(CalendarContract.AUTHORITY).get();
        // Telephony reports this package as the default SMS app; the role itself is granted later
        // through the RoleManager shadow.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
    }

    private void grantAll() {
        // Covers contacts, call log and calendar both ways, plus READ_SMS. With these granted, the
        // imports go on without a permission request; the second test shows contacts asking when
        // they are missing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    private static void tapImport(RecyclerView list, String category) {
        ReceivedFilesActivityTest.row(list, category).findViewById(R.id.btn_import).performClick();
    }

    /**
     * The latest toast is compared, so a toast left with the same text by an earlier step would
     * satisfy the wait at once. Each awaited text here is different.
     */
    private static void awaitToast(String text) {
        ReceivedTransfer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the history from storage on every call, so the assertions see what the activity saved
     * and not an in-memory copy.
     */
    private TransferFileData storedTransfer() {
        for (TransferDataHistory h : AppUtils.loadTransferHistory(app)) {
            if (ReceivedTransfer.KEY.equals(h.getLastTransferDate())) return h.getListMap().get(ReceivedTransfer.KEY).get(0);
        }
        throw new AssertionError("transfer gone from the history");
    }

    private boolean pendingImports() {
        // The pending state is recomputed first; "import_pending" reads false when it was never
        // written.
        FetchData.loadPendingImportList(app);
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("import_pending", false);
    }

    @Test
    public void importWritesEveryCategoryIntoThePhoneProvidersAndLeavesPendingImports() {
        grantAll();
        // Before any import, the transfer counts as pending.
        assertTrue(pendingImports());
        ReceivedFilesActivity activity = ReceivedFilesActivityTest.open(new Intent(app, ReceivedFilesActivity.class)
                .putExtra("key", ReceivedTransfer.KEY).putExtra("isFromPendingImport", true));
        RecyclerView imports = activity.findViewById(R.id.rv_category_import);

        tapImport(imports, "Contacts");
        awaitToast("Importing contacts successfully");
        tapImport(imports, "Call Logs");
        awaitToast("Importing call logs successfully");
        // one category imported: its flag is saved, the transfer is still pending
        assertFalse(storedTransfer().getSendDataMap().get("Contacts").getImport());
        // getImport reads true while a category still waits for import. After the contacts import
        // it is false for Contacts, while SMS stays true.
        assertTrue(storedTransfer().getSendDataMap().get("SMS").getImport());
        // The transfer-level importData flag stays false until every category is done.
        assertFalse(storedTransfer().getImportData());
        assertTrue(pendingImports());

        // SMS: confirm, then the default-SMS role is asked for (101); the import runs on the answer
        tapImport(imports, "SMS");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog shows R.string.default_sms_alert before the role is asked for.
        assertEquals(app.getString(R.string.default_sms_alert), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The role request is started asynchronously, so the test waits until it is recorded.
        ReceivedTransfer.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult roleRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, roleRequest.requestCode);
        assertEquals(RoleManager.ROLE_SMS, roleRequest.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // No SMS row may be written before the role is granted.
        assertTrue(sms.rows.isEmpty());
        // The role is added to RoleManager before the result is delivered, so the check that
        // follows finds it held.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_SMS);
        // Delivers RESULT_OK to the activity for the recorded request, as if the user had
        // accepted.
        shadowOf(activity).receiveResult(roleRequest.intent, Activity.RESULT_OK, null);
        awaitToast("Importing sms successfully");

        // The category is spelled "Calender", as the stored transfer names it.
        tapImport(imports, "Calender");
        awaitToast("Importing calendar successfully");

        // the providers hold exactly the imported rows
        assertEquals(2, contacts.values("/raw_contacts", ContactsContract.RawContacts.ACCOUNT_TYPE).size());
        // Each of the two contacts leaves a raw contact, a name row and a phone row, so 2 + 2 + 2
        // = 6 rows in the provider.
        assertEquals(List.of("Bob Stone", "Cleo Ray"), contacts.values("/data", ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
        assertEquals(List.of("555-0101", "555-0202"), contacts.values("/data", ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertEquals(6, contacts.rows.size());
        assertEquals(List.of("5550101", "5550202"), callLog.values("/calls", CallLog.Calls.NUMBER));
        // 1 and 3 are CallLog.Calls.INCOMING_TYPE and MISSED_TYPE.
        assertEquals(List.of("1", "3"), callLog.values("/calls", CallLog.Calls.TYPE));
        assertEquals(List.of("1700000000000", "1700000100000"), callLog.values("/calls", CallLog.Calls.DATE));
        assertEquals(2, callLog.rows.size());
        assertEquals(List.of("see you at 6", "ok"), sms.values("/inbox", Telephony.Sms.BODY));
        assertEquals(List.of("5550101", "5550202"), sms.values("/inbox", Telephony.Sms.ADDRESS));
        assertEquals(2, sms.rows.size());
        assertEquals(List.of("Dentist"), calendar.values("/events", CalendarContract.Events.TITLE));
        // The event goes into the calendar that the provider's /calendars query returned.
        assertEquals(List.of("7"), calendar.values("/events", CalendarContract.Events.CALENDAR_ID));
        assertEquals(1, calendar.rows.size());

        // every row now reads as imported, the flags are saved and the transfer left Pending imports
        assertEquals(List.of("Calender:View", "Call Logs:View", "Contacts:View", "SMS:View"), ReceivedFilesActivityTest.rows(imports));
        // Every category's flag is now false, so nothing is left to import.
        for (CategoryData category : storedTransfer().getSendDataMap().values()) assertFalse(category.getCategoryName(), category.getImport());
        assertTrue(storedTransfer().getImportData());
        // With importData true, FetchData no longer reports the transfer as pending.
        assertFalse(pendingImports());
    }

    @Test
    public void refusedPermissionOrSmsRoleLeavesDataUnimportedAndSaysSo() {
        // Only READ_SMS is granted, so the contacts import has to ask for its permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        ReceivedFilesActivity activity = ReceivedFilesActivityTest.open(new Intent(app, ReceivedFilesActivity.class)
                .putExtra("key", ReceivedTransfer.KEY).putExtra("fromTransferHistory", true));
        RecyclerView imports = activity.findViewById(R.id.rv_category_import);

        // contacts: the permission is asked for and refused
        tapImport(imports, "Contacts");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 100 is the request code the contacts import uses for its permission request.
        assertEquals(100, request.requestCode);
        // The result is passed in directly, with one denial (-1, PERMISSION_DENIED) for each of
        // the two requested permissions.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{-1, -1});
        assertEquals("Permission denied, nothing was imported", ShadowToast.getTextOfLatestToast());

        // SMS: the role request is refused
        tapImport(imports, "SMS");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReceivedTransfer.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult roleRequest = shadowOf(activity).getNextStartedActivityForResult();
        // The role is never added, and RESULT_CANCELED stands for the user declining.
        shadowOf(activity).receiveResult(roleRequest.intent, Activity.RESULT_CANCELED, null);
        ReceivedTransfer.idleUntil(() -> true);
        assertEquals("Not the default SMS app, messages were not imported", ShadowToast.getTextOfLatestToast());

        // Neither refusal may leave rows in the contacts or SMS provider.
        assertTrue(contacts.rows.isEmpty());
        assertTrue(sms.rows.isEmpty());
        assertEquals(List.of("Calender:Import", "Call Logs:Import", "Contacts:Import", "SMS:Import"), ReceivedFilesActivityTest.rows(imports));
        // The refused Contacts category keeps its flag, so it stays waiting for import.
        assertTrue(storedTransfer().getSendDataMap().get("Contacts").getImport());
        assertFalse(storedTransfer().getImportData());
    }
}
