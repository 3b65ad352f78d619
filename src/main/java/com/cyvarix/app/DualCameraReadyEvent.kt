/*
 * React Native UI event sent for a view tag under the name topDualCameraReady, with an empty map
 * as its payload.
 */
package com.cyvarix.app

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class DualCameraReadyEvent(
    surfaceId: Int,
    viewTag: Int,
) : Event<DualCameraReadyEvent>(surfaceId, viewTag) {
    override fun getEventName(): String = "topDualCameraReady"

    override fun getEventData(): WritableMap = Arguments.createMap()
}
