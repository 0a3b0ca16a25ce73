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

/**
 * Full-screen dialog where the sender types the receiver's hotspot password or scans its QR code.
 * It then starts the connection through SenderDeviceActivity.
 */
public class ConnectDialog extends DialogFragment implements View.OnClickListener, TextWatcher {

    public static final int DEFAULT_FLAG = 0;
    public TextView wifiNameView;
    public EditText passwordInput;
    public LinearLayout scanQrLayout;
    public TextView connectButton;
    public TextView step1View;
    public TextView step2View;
    public TextView step3View;
    public AlertDialog warningDialog, errorDialog;
    public String wifiName, password = "";
    public SenderDeviceActivity activity;
    public Toolbar toolbar;

    /**
     * Closing this also closes any warning or error alert still referenced. The alert listeners
     * null those fields once their alert is answered.
     */
    public void dismiss() {
        super.dismiss();
        if (warningDialog != null)
            warningDialog.dismiss();
        if (errorDialog != null)
            errorDialog.dismiss();
    }

    /**
     * Stores the credentials and refreshes the toolbar and password field. The helper's reset() is
     * always called before connect().
     */
    public final void connectWithPassword(String wifiName, String password) {
        this.wifiName = wifiName;
        this.password = password;

        this.updateTitle();
        SenderDeviceActivity connectionActivity = this.activity;
        // A fresh cancel listener is installed on every attempt.
        connectionActivity.setCancelListener(new SenderCancelListener(connectionActivity));
        connectionActivity.transferHelper.reset();
        connectionActivity.transferHelper.connect(wifiName, password);
    }

    public final void submitPassword() {
        // An empty password shows an alert whose callbacks do nothing, so the user stays on this
        // dialog.
        if (passwordInput.getText().toString().isEmpty()) {
            this.activity.showAlertDialog("Please enter Password displaying on the Receiver's screen", "Ok", new TransferControl() {
                public void acknowledge() {
                }

                public void stop() {
                }
            });
        } else if (this.connectButton.isEnabled()) {
            SenderDeviceActivity activity = this.activity;
            View currentFocus = activity.getCurrentFocus();
            // The keyboard is hidden only when some view has focus, because its window token is
            // needed.
            if (currentFocus != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            connectWithPassword(this.wifiName, this.passwordInput.getText().toString());
        }
    }


    /**
     * Exceptions are swallowed, so a call made before the views exist changes nothing instead of
     * crashing. The cursor is placed after the restored password.
     */
    public final void updateTitle() {
        try {
            // For example, the name "Home" gives the title "Connect to Home".
            toolbar.setTitle("Connect to " + this.wifiName);
            passwordInput.setText(password);
            passwordInput.setSelection(passwordInput.getText().length());
        } catch (Exception e1) {
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The scan button builds and launches the barcode scanner intent directly. The connect button
     * submits the password.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_qr_code) {
            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            // Restricts scanning to QR codes. The list is joined into SCAN_FORMATS below.
            List list = Arrays.asList(new String[]{"QR_CODE"});
            integrator.c = list;
            String string = getString(R.string.zxing_msg_default_status);
            if (string != null) {
                integrator.b.put("PROMPT_MESSAGE", string);
            }
            Integer num = DEFAULT_FLAG;
            integrator.b.put("SCAN_CAMERA_ID", num);
            Boolean bool = Boolean.FALSE;
            integrator.b.put("BEEP_ENABLED", bool);
            // The scan is started from this Activity, so the result goes to its onActivityResult,
            // not to this fragment.
            Activity activity = integrator.a;
            // Falls back to CaptureActivity when no other scanner class is set.
            if (integrator.d == null) {
                integrator.d = CaptureActivity.class;
            }
            Intent intent = new Intent(activity, integrator.d);
            intent.setAction("com.google.zxing.client.android.SCAN");
            if (integrator.c != null) {
                StringBuilder formats = new StringBuilder();
                Iterator it = integrator.c.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    // A comma goes only between entries, e.g. ["QR_CODE","EAN_13"] gives
                    // "QR_CODE,EAN_13".
                    if (formats.length() > 0) {
                        formats.append(',');
                    }
                    formats.append(str);
                }
                intent.putExtra("SCAN_FORMATS", formats.toString());
            }
            intent.addFlags(67108864);
            intent.addFlags(524288);
            // Each stored option becomes an extra of its own type. Any other type is sent as its
            // toString(), so values must be non-null.
            Iterator<Map.Entry<String, Object>> iterator = integrator.b.entrySet().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Map.Entry<String, Object> next = iterator.next();
                String key = next.getKey();
                Object value = next.getValue();
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                } else if (value instanceof Bundle) {
                    intent.putExtra(key, (Bundle) value);
                } else if (value instanceof int[]) {
                    intent.putExtra(key, (int[]) value);
                } else if (value instanceof long[]) {
                    intent.putExtra(key, (long[]) value);
                } else if (value instanceof boolean[]) {
                    intent.putExtra(key, (boolean[]) value);
                } else if (value instanceof double[]) {
                    intent.putExtra(key, (double[]) value);
                } else if (value instanceof float[]) {
                    intent.putExtra(key, (float[]) value);
                } else if (value instanceof String[]) {
                    intent.putExtra(key, (String[]) value);
                } else {
                    intent.putExtra(key, value.toString());
                }
            }
            int requestCode = integrator.e;
            integrator.a.startActivityForResult(intent, requestCode);

        } else if (v.getId() == R.id.btn_connect) {
            this.submitPassword();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.FullScreenDialogStyle);
        if (getArguments() != null) {
            // The network name arrives as the "param1" argument. Without arguments it stays null.
            this.wifiName = getArguments().getString("param1");
        }
        // The host must be a SenderDeviceActivity, or this cast throws.
        this.activity = (SenderDeviceActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_oreo_hot_spot_new, container, false);
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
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
        this.connectButton.setEnabled(true);
        this.step1View.setText(getResources().getString(R.string.txt_step1_android_send));
        this.step2View.setText(getResources().getString(R.string.txt_step2_android_receive));
        this.step3View.setText(getResources().getString(R.string.receive_step3));
        this.wifiNameView.setText(this.wifiName);
        // The watcher callbacks are empty, so typing changes no state here.
        this.passwordInput.addTextChangedListener(this);
        EditText editText = this.passwordInput;
        editText.setSelection(editText.getText().length());
        this.scanQrLayout.setOnClickListener(this);
        this.connectButton.setOnClickListener(this);
        this.passwordInput.setOnEditorActionListener(new PasswordEditorListener(this));
        // Refreshes the title and the prefilled password now that the views exist.
        updateTitle();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
