package app.context

/**
 * First-in first-out queue over a growing circular array, as EventLoop uses it (kotlinx-coroutines
 * keeps its own ArrayQueue internal). Null elements are allowed.
 */
class ArrayQueue<T : Any?> {
    private var elements = arrayOfNulls<Any>(16)
    private var head = 0
    private var tail = 0

    fun addLast(element: T) {
        elements[tail] = element
        tail = (tail + 1) and elements.lastIndex
        // Full: double the array, oldest element first.
        if (tail == head) {
            val bigger = arrayOfNulls<Any>(elements.size shl 1)
            elements.copyInto(bigger, 0, head)
            elements.copyInto(bigger, elements.size - head, 0, head)
            head = 0
            tail = elements.size
            elements = bigger
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val element = elements[head]
        elements[head] = null
        head = (head + 1) and elements.lastIndex
        return element as T
    }
}
