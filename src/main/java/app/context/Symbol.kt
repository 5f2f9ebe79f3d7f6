package app.context

/**
 * A named marker object compared by identity (kotlinx-coroutines keeps its own Symbol internal).
 */
class Symbol(@JvmField val symbol: String, @JvmField val kind: Int) {
    override fun toString(): String = "<$symbol>"
}
