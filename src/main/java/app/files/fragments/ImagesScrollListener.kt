/*
 * Calls observeCategoryMap again once the image list can no longer scroll down and
 * FetchData.imagesFetching is false, then detaches itself so it fires only once.
 */
package app.files.fragments

import androidx.recyclerview.widget.RecyclerView
import app.data.loader.FetchData

class ImagesScrollListener(
  val fragment: ImagesFragment
) : RecyclerView.OnScrollListener() {

  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    // End of the list reached
    if (!recyclerView.canScrollVertically(1)) {
      if (!FetchData.imagesFetching) {
        fragment.viewModel?.observeCategoryMap()
        fragment.recyclerView?.removeOnScrollListener(this)
      }
    }
  }
}
