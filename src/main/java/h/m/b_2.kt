package h.m

import kotlin.coroutines.CoroutineContext

/**
 * Polymorphic context key: matches its own key and the base key it was made from, and casts an
 * element of the base type to E (null when the element is not an E).
 */
abstract class b_2<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    private val topmostKey: CoroutineContext.Key<*> = if (baseKey is b_2<*, *>) baseKey.topmostKey else baseKey

    fun a(key: CoroutineContext.Key<*>): Boolean = key === this || topmostKey === key

    fun b(element: CoroutineContext.Element): E? = safeCast(element)
}
