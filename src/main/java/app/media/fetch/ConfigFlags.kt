/*
 * Holds one global mutable flag, which starts enabled.
 */
package app.media.fetch

object ConfigFlags {
    @JvmField
    var enabled: Boolean = true
}
