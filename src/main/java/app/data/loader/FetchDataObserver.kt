/*
 * Consumes a stream of CategoryData by handing each item to FetchData.addCategory, and on either
 * an error or a normal completion clears FetchData.smsFetching and sets smsDone.
 */
package app.data.loader

import com.example.transferdatamodel.models.CategoryData
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class FetchDataObserver : Observer<CategoryData>
{
    override fun onError(e: Throwable) 
    {
        FetchData.smsFetching = false
        FetchData.smsDone = true
    }

    override fun onNext(t: CategoryData)
    {
        FetchData.addCategory(t)
    }

    override fun onComplete()
    {
        FetchData.smsFetching = false
        FetchData.smsDone = true
        // Only a normal completion asks for the estimated time; an error ends the stream without
        // it.
        FetchData.showEstimatedTime()
    }

    override fun onSubscribe(d: Disposable)
    {
    }
}
