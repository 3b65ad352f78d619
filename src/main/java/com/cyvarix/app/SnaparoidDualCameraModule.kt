/*
 * Exposes two bridge methods for a dual-camera feature. One forwards a capture request to the
 * current DualCameraView instance. The other reports which concurrent back/front camera pairs
 * Camera2 advertises. For each concurrent combination, getCapability picks one back ID and one
 * front ID, ranked first by focal-length tier and then by sensor area. A pair is listed only when
 * both exist.
 */
package com.cyvarix.app

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

class SnaparoidDualCameraModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName() = "SnaparoidDualCamera"

  @ReactMethod
  fun captureEmbeddedPair(promise: Promise) {
    val view = DualCameraView.getInstance()
    // With no active view, the capture is rejected at once.
    if (view == null) {
      promise.reject("dual_camera_no_active_view", "Dual camera preview is not active.")
      return
    }
    view.takeDualPicture(promise)
  }

  @ReactMethod
  fun getCapability(promise: Promise) {
    // These defaults describe the unsupported case and are replaced only after a successful probe.
    val capability = WritableNativeMap().apply {
      putString("platform", "android")
      putBoolean("isSupported", false)
      putInt("supportedPairCount", 0)
      putArray("pairs", WritableNativeArray())
    }

    // concurrentCameraIds exists only from API 30, so older devices resolve with the defaults plus
    // a reason.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      capability.putString("reason", "Concurrent cameras require Android 11 / API 30 or newer.")
      promise.resolve(capability)
      return
    }

    try {
      val cameraManager = reactApplicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
      val pairs = WritableNativeArray()
      var pairCount = 0

      cameraManager.concurrentCameraIds.forEach { combination ->
        val cameraIds = combination.toList()
        // The front camera prefers the longest minimum focal length and the back camera the
        // shortest, through the sign flip in cameraPreferenceTier.
        val frontId = choosePreferredCameraId(cameraManager, cameraIds, CameraCharacteristics.LENS_FACING_FRONT, true)
        val backId = choosePreferredCameraId(cameraManager, cameraIds, CameraCharacteristics.LENS_FACING_BACK, false)
        if (frontId == null || backId == null) {
          // Combinations missing either facing are skipped and not counted.
          return@forEach
        }

        pairCount += 1
        pairs.pushMap(WritableNativeMap().apply {
          putString("primaryId", backId)
          putString("primaryPosition", "back")
          putString("primaryName", "Back Camera $backId")
          putString("secondaryId", frontId)
          putString("secondaryPosition", "front")
          putString("secondaryName", "Front Camera $frontId")
        })
      }

      capability.putBoolean("isSupported", pairCount > 0)
      capability.putInt("supportedPairCount", pairCount)
      capability.putArray("pairs", pairs)
      capability.putString(
        "reason",
        if (pairCount > 0) "available" else "No concurrent front/back camera pair was advertised by Camera2.",
      )
      promise.resolve(capability)
    } catch (error: Exception) {
      promise.reject("dual_camera_probe_failed", error.message, error)
    }
  }

  /**
   * Among IDs with the requested lens facing, returns the highest tier, breaking ties by sensor
   * area. Returns null when none match.
   */
  private fun choosePreferredCameraId(
    cameraManager: CameraManager,
    cameraIds: List<String>,
    lensFacing: Int,
    preferLongFocalLength: Boolean,
  ): String? =
    cameraIds
      .filter { cameraId -> lensFacing(cameraManager, cameraId) == lensFacing }
      .maxWithOrNull(
        compareBy<String> { cameraId -> cameraPreferenceTier(cameraManager, cameraId, preferLongFocalLength) }
          .thenBy { cameraId -> cameraResolutionScore(cameraManager, cameraId) },
      )

  private fun lensFacing(cameraManager: CameraManager, cameraId: String): Int? =
    cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING)

  private fun cameraResolutionScore(cameraManager: CameraManager, cameraId: String): Int {
    val size = cameraManager
      .getCameraCharacteristics(cameraId)
      .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
      ?: return 0

    // For example, a 4000x3000 active array scores 12,000,000; a missing size scores 0.
    return size.width() * size.height()
  }

  private fun cameraPreferenceTier(
    cameraManager: CameraManager,
    cameraId: String,
    preferLongFocalLength: Boolean,
  ): Int {
    val focalLength =
      cameraManager
        .getCameraCharacteristics(cameraId)
        .get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
        ?.minOrNull()
        ?: 0f

    // Multiplying by 1000 before truncating keeps fractional millimetres in the order. For
    // example, 4.38 mm gives 4380, or -4380 when short lenses are preferred. Missing focal data
    // gives 0.
    return ((if (preferLongFocalLength) focalLength else -focalLength) * 1_000).toInt()
  }
}
