/*
 * Contract for objects that can be reset and drop cached views.
 */
package app.ui.listener

interface ResettableListener {
    fun reset()
    fun clearViewCache()
}
