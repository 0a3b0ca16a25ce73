/*
 * Forwards a tap on a category row to that row's import button.
 */
package app.sharing.adapter

import android.view.View

class CategoryImportClickListener(private val holder: CategoryImportAdapter.CategoryHolder) :
	View.OnClickListener {
	
	override fun onClick(v: View?) {
		holder.importButton.performClick()
	}
}
