/*
 * Takes each updated CategoryData, stores it in the fragment's sendDataMap under its category
 * name, and asks sendAdapter to redraw only that row. Both fields must already be set, or the
 * Kotlin helper throws an uninitialized-property exception.
 */
package app.elnotia.pauselist;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.example.transferdatamodel.models.CategoryData;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CategoryDataObserver implements Observer {
  public final CategoryFragment fragment;

  public CategoryDataObserver(final CategoryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object it) {
    CategoryFragment fragment = this.fragment;
    CategoryData categoryData = (CategoryData) it;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    categoryData.getCategoryName();
    Map map = fragment.sendDataMap;
    if (map == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sendDataMap");
      throw null;
    }
    String categoryName = categoryData.getCategoryName();
    Intrinsics.checkNotNull(categoryName);
    Intrinsics.checkNotNullExpressionValue(categoryData, "it");
    // A second update for the same name replaces the first, so the map keeps one entry per
    // category name.
    map.put(categoryName, categoryData);
    HashMap<String, CategoryData> hashMap = fragment.sendDataMap;
    if (hashMap == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sendDataMap");
      throw null;
    }
    Set keys = hashMap.keySet();
    ArrayList list = new ArrayList<>(keys);
    RecyclerView.Adapter sendAdapter = fragment.sendAdapter;
    if (sendAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sendAdapter");
      throw null;
    }
    String changedName = categoryData.getCategoryName();
    Intrinsics.checkNotNull(changedName);
    // The row position is the name's index in the map's key set order. Since the name was just
    // put, indexOf finds it, and the right row refreshes only if the adapter lists categories in
    // that same order.
    sendAdapter.notifyItemChanged(list.indexOf(changedName));
  }
}
