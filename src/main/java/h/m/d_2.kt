package h.m

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Context element stored under the companion key; d wraps a continuation and c receives one.
 */
interface d_2 : CoroutineContext.Element {
    /**
     * Key under which this element is looked up in a context.
     */
    companion object b_2 : CoroutineContext.Key<d_2>

    fun <T> d(continuation: Continuation<T>): Continuation<T>

    fun c(continuation: Continuation<*>)

    /**
     * A polymorphic h.m.b_2 key matches when it accepts this element's key; otherwise only the
     * exact companion key matches.
     */
    public override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        @Suppress("UNCHECKED_CAST")
        if (key is h.m.b_2<*, *>)
            return if (key.a(this.key)) key.b(this) as? E else null
        return if (d_2 === key) this as E else null
    }

    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is h.m.b_2<*, *>) {
            // Removal yields an empty context only when the polymorphic key both matches and casts
            // this element to non-null.
            return if (key.a(this.key) && key.b(this) != null) EmptyCoroutineContext else this
        }
        return if (d_2 === key) EmptyCoroutineContext else this
    }
}
