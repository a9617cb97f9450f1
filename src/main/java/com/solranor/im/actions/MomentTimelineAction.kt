package com.solranor.im.actions

/**
 * One page of the timeline of a menu (source); index is the paging cursor, the position is sent
 * for the nearby menu, and viewedMomentIds lists the moments shown since the last load.
 */
class MomentTimelineAction : ApiRequest() {

    override fun getPath(): String = ApiPaths.TIMELINE_MOMENT_TIMELINE

    var source: String = ""
        set(value) {
            field = value
            putString("source", value)
        }

    var index: Int = 0
        set(value) {
            field = value
            putInt("index", value)
        }

    var latitude: Float = 0f
        set(value) {
            field = value
            putDouble("latitude", value.toDouble())
        }

    var longitude: Float = 0f
        set(value) {
            field = value
            putDouble("longitude", value.toDouble())
        }

    var locationType: Int = 0
        set(value) {
            field = value
            putInt("location_type", value)
        }

    var viewedMomentIds: String = ""
        set(value) {
            field = value
            putString("viewedMomentIds", value)
        }
}
