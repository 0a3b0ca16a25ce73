/*
 * Opens a category's listing through the adapter's click listener. In transfer mode 0 a readiness
 * gate runs first: images and videos always pass, the other eight named categories pass only once
 * their FetchData done flag is set, and anything else returns silently. After that, and in any
 * other mode, an empty category gets a toast, and a name exactly equal to one of six literals is
 * passed with the adapter key for this row to onCategoryOpened.
 */
package app.sharing.adapter;

import android.view.View;
import android.widget.Toast;

import com.example.transferdatamodel.models.CategoryData;
import com.galrifen.elnotia.R;

import app.data.loader.FetchData;
import app.util.StringUtils;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryOpenListener implements View.OnClickListener {
  public final CategoryAdapter adapter;
  public final CategoryData categoryData;
  public final int position;

  public CategoryOpenListener(CategoryAdapter adapter, CategoryData categoryData, int position) {
    this.adapter = adapter;
    this.categoryData = categoryData;
    this.position = position;
  }

  @Override public final void onClick(android.view.View view) {
    CategoryAdapter adapter = this.adapter;
    CategoryData categoryData = this.categoryData;
    int position = this.position;
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    Intrinsics.checkNotNullParameter(categoryData, "$categoryData");
    if (adapter.transferMode == 0) {
      // Each term is true when the name matches that category and its done flag is set, and &
      // evaluates both sides, so isCategory runs for every term; e.g. audio with audioDone true
      // makes the first negation false, the whole chain false, and control skips to the size
      // check.
      if (!(StringUtils.isCategory(adapter.context, R.string.audio, categoryData.getCategoryName())
          & FetchData.audioDone)
          && !(StringUtils.isCategory(adapter.context, R.string.documents, categoryData.getCategoryName())
              & FetchData.documentsDone)
          && !(StringUtils.isCategory(adapter.context, R.string.apps, categoryData.getCategoryName())
              & FetchData.appsDone)
          && !(StringUtils.isCategory(adapter.context, R.string.sms, categoryData.getCategoryName())
              & FetchData.smsDone)
          && !(StringUtils.isCategory(adapter.context, R.string.contacts, categoryData.getCategoryName())
              & FetchData.contactsDone)
          && !(StringUtils.isCategory(adapter.context, R.string.calendar, categoryData.getCategoryName())
              & FetchData.calendarDone)
          && !(StringUtils.isCategory(adapter.context, R.string.call_logs_title, categoryData.getCategoryName())
              & FetchData.callLogsDone)
          && !(StringUtils.isCategory(adapter.context, R.string.other, categoryData.getCategoryName())
              & FetchData.otherDone)) {
        // Reached when no done-gated category is ready; images and videos still pass because they
        // have no done flag here, and any other name ends the click.
        if (!StringUtils.isCategory(adapter.context, R.string.images, categoryData.getCategoryName())
            && !StringUtils.isCategory(adapter.context, R.string.videos, categoryData.getCategoryName())) {
          return;
        }
      }
      // An empty category shows a short toast instead of opening.
      if (categoryData.getTotalSize() <= 0L) {
        Toast.makeText(adapter.context, "No file found", Toast.LENGTH_SHORT).show();
      } else {
        // Exact, case-sensitive equality on fixed English names, unlike the resource-based
        // isCategory test; in mode 0 a name that passed the gate but matches none of these six
        // does nothing.
        if (Intrinsics.areEqual(categoryData.getCategoryName(), "Images")
            || Intrinsics.areEqual(categoryData.getCategoryName(), "Videos")
            || Intrinsics.areEqual(categoryData.getCategoryName(), "Audio")
            || Intrinsics.areEqual(categoryData.getCategoryName(), "Documents")
            || Intrinsics.areEqual(categoryData.getCategoryName(), "Others")
            || Intrinsics.areEqual(categoryData.getCategoryName(), "Apps")) {
          String categoryName = categoryData.getCategoryName();
          if (categoryName != null) {
            // position was fixed when this listener was built, so keys must stay index-aligned
            // with the adapter rows.
            adapter.clickListener.onCategoryOpened(adapter.keys[position], categoryName);
          }
        }
      }
    } else if (categoryData.getTotalSize() <= 0L) {
      Toast.makeText(adapter.context, "No file found", Toast.LENGTH_SHORT).show();
    } else if (Intrinsics.areEqual(categoryData.getCategoryName(), "Images")
        || Intrinsics.areEqual(categoryData.getCategoryName(), "Videos")
        || Intrinsics.areEqual(categoryData.getCategoryName(), "Audio")
        || Intrinsics.areEqual(categoryData.getCategoryName(), "Documents")
        || Intrinsics.areEqual(categoryData.getCategoryName(), "Others")
        || Intrinsics.areEqual(categoryData.getCategoryName(), "Apps")) {
      String categoryName = categoryData.getCategoryName();
      if (categoryName != null) {
        adapter.clickListener.onCategoryOpened(adapter.keys[position], categoryName);
      }
    } else {
      Toast.makeText(adapter.context, "This File can't open right now !", Toast.LENGTH_SHORT).show();
    }
  }
}
