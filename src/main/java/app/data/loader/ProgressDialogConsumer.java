package app.data.loader;

import android.app.ProgressDialog;

import com.example.transferdatamodel.models.CategoryData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the progress dialog and starts a fresh selection. It empties the selected map and the
 * selected files list.
 */
public final class ProgressDialogConsumer implements j.a.a.d.b_2 {
    public final ProgressDialog progressDialog;

    public ProgressDialogConsumer(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final void c(Object obj) {
        progressDialog.show();
        if (DataHelper.selectedDataMap == null) {
            // Created on first use. A LinkedHashMap keeps categories in the order they are added.
            DataHelper.selectedDataMap = new LinkedHashMap<>();
        }
        Map<String, CategoryData> selectedDataMap = DataHelper.selectedDataMap;
        if (selectedDataMap != null) {
            selectedDataMap.clear();
        }
        DataHelper.selectedFiles.clear();
    }
}
