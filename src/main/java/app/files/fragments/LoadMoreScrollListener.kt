/*
 * Scroll listener for VideosFragment's list. When the list cannot scroll further down and
 * FetchData.videosFetching is false, it calls the fragment's VideosModel.observeSendData and
 * detaches itself.
 */
package app.files.fragments

import androidx.recyclerview.widget.RecyclerView
import app.data.loader.FetchData

class LoadMoreScrollListener(private val fragment: VideosFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Bottom reached: load the rest once, then stop listening
        if (!recyclerView.canScrollVertically(1)) {

            if(!FetchData.videosFetching) {
                fragment.viewModel?.observeSendData()
                fragment.recyclerView?.removeOnScrollListener(this)
            }
        }
    }
}
