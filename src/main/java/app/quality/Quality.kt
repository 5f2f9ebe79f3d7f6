package app.quality

/**
 * How often a render texture is drawn again. Stored as an int code, code 1 being the first
 * constant: 1 every use, 2 and 3 at random as the frame rate allows.
 */
enum class Quality {
    HIGH,
    MEDIUM,
    LOW;

    companion object {
        operator fun get(code: Int): Quality = entries[code - 1]
    }
}
