/*
 * Wraps a supplied coroutine context as a closeable scope; close cancels that context's job, which
 * also cancels its child coroutines.
 */
package app.scope

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ContextScope(context: CoroutineContext) : CoroutineScope,
    Closeable {
    override val coroutineContext: CoroutineContext = context

    override fun close() {
        coroutineContext.cancel()
    }
}
