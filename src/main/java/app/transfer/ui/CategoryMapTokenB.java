/*
 * Gson type token for LinkedHashMap<String, CategoryData>; the subclass carries the generic map
 * type so Gson can rebuild it at runtime.
 */
package app.transfer.ui;

import com.example.transferdatamodel.models.CategoryData;
import com.google.gson.reflect.TypeToken;
import com.evdadex.share.activity.ReceiverShareActivity;

import java.util.LinkedHashMap;

public class CategoryMapTokenB extends TypeToken<LinkedHashMap<String, CategoryData>> {

    public CategoryMapTokenB(ReceiverShareActivity activity) {

    }
}
