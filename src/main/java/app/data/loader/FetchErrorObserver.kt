/*
 * Watches a CategoryData stream only for failure: an error clears FetchData.imagesFetching, while
 * items, completion and the subscription are ignored, so a normal completion leaves the flag as it
 * was.
 */
package app.data.loader

import com.example.transferdatamodel.models.CategoryData
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class FetchErrorObserver : Observer<CategoryData>
{
    override fun onError(e: Throwable) 
    {
        FetchData.imagesFetching = false
    }

    override fun onNext(t: CategoryData)
    {
    }

    override fun onComplete()
    {
    }

    override fun onSubscribe(d: Disposable)
    {
    }
}
