/*
 * Gson type token for LinkedHashMap<String, CategoryData>; subclassing keeps the generic type
 * argument available to Gson at runtime despite erasure.
 */
package app.transfer.ui;

import com.example.transferdatamodel.models.CategoryData;
import com.google.gson.reflect.TypeToken;
import com.evdadex.share.activity.ReceiverShareActivity;

import java.util.LinkedHashMap;

public class CategoryMapTokenA extends TypeToken<LinkedHashMap<String, CategoryData>> {

    public CategoryMapTokenA(ReceiverShareActivity activity) {

    }
}
