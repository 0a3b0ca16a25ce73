/*
 * Declares an abstract base for types that act as coroutine scopes.
 */
package app.scope

import kotlinx.coroutines.CoroutineScope

abstract class AbstractScope : CoroutineScope
