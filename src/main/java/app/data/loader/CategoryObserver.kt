/*
 * Forwards each CategoryData change it is notified of, null included, into
 * DataHelper.categoryLive.
 */
package app.data.loader

import androidx.lifecycle.Observer
import com.example.transferdatamodel.models.CategoryData

class CategoryObserver : Observer<CategoryData>
{
    override fun onChanged(data: CategoryData?)
    {
        DataHelper.categoryLive.value = data
    }
}
