/*
 * Consumer that shows the progress dialog and resets the sharing state. It makes sure
 * DataHelper.sharingDataMap exists and is empty, and it clears the selected file set.
 */
package app.data.loader;

import android.app.ProgressDialog;

import com.example.transferdatamodel.models.CategoryData;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProgressDialogConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final ProgressDialog progressDialog;

    public ProgressDialogConsumer(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final void accept(Object obj) {
        progressDialog.show();
        // Lazy creation keeps later readers from seeing null; LinkedHashMap keeps entries in
        // insertion order.
        if (DataHelper.sharingDataMap == null) {
            DataHelper.sharingDataMap = new LinkedHashMap<>();
        }
        Map<String, CategoryData> selectedDataMap = DataHelper.sharingDataMap;
        if (selectedDataMap != null) {
            // An existing map is emptied rather than replaced, so holders of that reference see
            // the reset.
            selectedDataMap.clear();
        }
        DataHelper.selectedFiles.clear();
    }
}
