package com.cyvarix.app

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import g3.e_2

/**
 * Both overrides are fixed: the same name string and always an empty map.
 */
internal class DualCameraReadyEvent(
    surfaceId: Int,
    viewTag: Int,
) : e_2<DualCameraReadyEvent>(surfaceId, viewTag) {
    override fun b(): String = "topDualCameraReady"

    override fun l(): WritableMap = Arguments.createMap()

    companion object {
    }
}
