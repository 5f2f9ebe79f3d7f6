package app.render

import com.google.gson.Gson

/**
 * Turns an analytics event into the JSON text that is posted to the server; the field names come
 * from the event's @SerializedName annotations.
 */
class EventSerializer {
    fun serialize(event: AnalyticsEvent): String = gson.toJson(event)

    private companion object {
        val gson = Gson()
    }
}
