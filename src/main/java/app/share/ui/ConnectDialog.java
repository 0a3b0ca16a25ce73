/*
 * Full-screen dialog in which the sender types, or scans as a QR code, the password of the
 * receiver's hotspot and then joins that network. The network name comes from the "param1"
 * argument, and onCreate casts the host activity to SenderDeviceActivity. onViewCreated binds the
 * views and wires the scan button, the connect button, the keyboard action and the toolbar back
 * arrow. The connect button and the keyboard send action both go through submitPassword, which
 * rejects an empty field and otherwise hands name and password to the activity's transfer helper.
 */
package app.share.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.galrifen.elnotia.R;
import com.evdadex.share.activity.SenderDeviceActivity;

import app.transfer.callback2.TransferControl;
import app.transfer.ui.SenderCancelListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConnectDialog extends DialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * Used only as the camera id handed to the scanner.
     */
    public static final int DEFAULT_FLAG = 0;
    public TextView wifiNameView;
    public EditText passwordInput;
    public LinearLayout scanQrLayout;
    public TextView connectButton;
    public TextView step1View;
    public TextView step2View;
    public TextView step3View;
    public AlertDialog warningDialog, errorDialog;
    /**
     * password starts empty, so updateTitle can fill the input before any connect attempt;
     * wifiName stays null until the arguments or connectWithPassword set it.
     */
    public String wifiName, password = "";
    public SenderDeviceActivity activity;
    public Toolbar toolbar;

    /**
     * Also closes any alert dialog still referenced; DialogClearListener and
     * DialogNavigateListener set these to null once handled, and those are then skipped.
     */
    public void dismiss() {
        super.dismiss();
        if (warningDialog != null)
            warningDialog.dismiss();
        if (errorDialog != null)
            errorDialog.dismiss();
    }

    /**
     * Stores the credentials and refreshes the toolbar and field. It then shows a progress dialog
     * whose cancel goes to SenderCancelListener, and resets the helper's connection state before
     * asking it to join the hotspot.
     */
    public final void connectWithPassword(String wifiName, String password) {
        this.wifiName = wifiName;
        this.password = password;

        this.updateTitle();
        SenderDeviceActivity connectionActivity = this.activity;
        connectionActivity.showProgressDialog(new SenderCancelListener(connectionActivity));
        connectionActivity.transferHelper.resetConnectionState();
        connectionActivity.transferHelper.connectToHotSpot(wifiName, password);
    }

    /**
     * An empty field shows an alert whose callbacks do nothing. Otherwise, and only while the
     * connect button is enabled, it hides the keyboard and connects with the typed text.
     */
    public final void submitPassword() {
        if (passwordInput.getText().toString().isEmpty()) {
            this.activity.showAlertDialog("Please enter Password displaying on the Receiver's screen", "Ok", new TransferControl() {
                public void acknowledge() {
                }

                public void stop() {
                }
            });
        } else if (this.connectButton.isEnabled()) {
            SenderDeviceActivity activity = this.activity;
            // getCurrentFocus returns null when no view has focus; the keyboard is then left as it
            // is.
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            connectWithPassword(this.wifiName, this.passwordInput.getText().toString());
        }
    }


    /**
     * Failures are swallowed because connectWithPassword can call this before onViewCreated has
     * bound toolbar and passwordInput.
     */
    public final void updateTitle() {
        try {
            toolbar.setTitle("Connect to " + this.wifiName);
            passwordInput.setText(password);
            // Moves the cursor past the last character, for example to 8 for an 8-character
            // password.
            passwordInput.setSelection(passwordInput.getText().length());
        } catch (Exception e1) {
        }
    }

    /**
     * All three TextWatcher callbacks are empty, so typing alone triggers nothing until submit.
     */
    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The scan button launches the barcode scanner through IntentIntegrator. The connect button
     * submits the password.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_qr_code) {
            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            // Restricts scanning to QR codes. The scan is started from the Activity, so the result
            // goes to its onActivityResult, not to this fragment.
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            integrator.setPrompt(getString(R.string.zxing_msg_default_status));
            integrator.setCameraId(DEFAULT_FLAG);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();

        } else if (v.getId() == R.id.btn_connect) {
            this.submitPassword();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, used together with the full-screen theme.
        setStyle(0, R.style.FullScreenDialogStyle);
        if (getArguments() != null) {
            this.wifiName = getArguments().getString("param1");
        }
        // Throws ClassCastException for any other host; connectWithPassword and submitPassword
        // both rely on this field.
        this.activity = (SenderDeviceActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_oreo_hot_spot_new, container, false);
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT for width and height, so the window fills the screen.
            dialog.getWindow().setLayout(-1, -1);
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationOnClickListener(new DismissClickListener(this));
        this.wifiNameView = (TextView) view.findViewById(R.id.wifi_name);
        this.passwordInput = (EditText) view.findViewById(R.id.et_password);
        this.scanQrLayout = (LinearLayout) view.findViewById(R.id.btn_scan_qr_code);
        this.connectButton = (TextView) view.findViewById(R.id.btn_connect);
        this.step1View = (TextView) view.findViewById(R.id.txt_step1);
        this.step2View = (TextView) view.findViewById(R.id.txt_step2);
        this.step3View = (TextView) view.findViewById(R.id.txt_step3);
        // The button starts enabled, which submitPassword requires before it connects.
        this.connectButton.setEnabled(true);
        this.step1View.setText(getResources().getString(R.string.txt_step1_android_send));
        this.step2View.setText(getResources().getString(R.string.txt_step2_android_receive));
        this.step3View.setText(getResources().getString(R.string.receive_step3));
        this.wifiNameView.setText(this.wifiName);
        this.passwordInput.addTextChangedListener(this);
        EditText editText = this.passwordInput;
        editText.setSelection(editText.getText().length());
        this.scanQrLayout.setOnClickListener(this);
        this.connectButton.setOnClickListener(this);
        // Routes the keyboard's send action to submitPassword, just like the connect button.
        this.passwordInput.setOnEditorActionListener(new PasswordEditorListener(this));
        // Fills title and field from wifiName and password as they are now; password is still
        // empty unless connectWithPassword ran first.
        updateTitle();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
