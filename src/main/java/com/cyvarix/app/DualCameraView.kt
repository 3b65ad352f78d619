/*
 * Shows live previews from two cameras that the device can run together, either side by side or
 * one inset in the other, and takes a still from both at once. Activation, window attachment and
 * the availability of both TextureView surfaces each call openCameras, which picks a back and a
 * front camera and opens both; configureSession then gives each device one session holding a
 * preview surface and a JPEG ImageReader. The layout setters and onLayout place the two containers
 * inside the viewfinder rectangle and post refreshLayoutAndTransforms, which crop-fills each
 * preview to its container. takeDualPicture sends one still request per session, and a
 * PendingCapture collects both JPEGs, writes them to the cache directory and settles the promise.
 * closeCameras is the single teardown path, reached from deactivation, detach, surface loss,
 * device errors and failed session setup.
 */
package com.cyvarix.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.UIManagerHelper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean

class DualCameraView(context: Context) : FrameLayout(context) {
  /**
   * Requested zoom ratio. It reaches the primary (back) camera only: its preview and its still
   * request get it, the secondary never does.
   */
  private var zoom: Float = 1f
  /**
   * The four viewfinder values are in this view's pixels. A width or height of zero or less means
   * the whole view is used on that axis.
   */
  private var viewfinderX: Float = 0f
  private var viewfinderY: Float = 0f
  private var viewfinderWidth: Float = 0f
  private var viewfinderHeight: Float = 0f

  private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
  private val primaryView = TextureView(context)
  private val secondaryView = TextureView(context)
  private val primaryContainer = FrameLayout(context)
  private val secondaryContainer = FrameLayout(context)
  /**
   * These flags make the ready event fire once per open, after both previews have drawn a frame.
   * openCameras and closeCameras reset them.
   */
  private var primarySurfaceUpdated = false
  private var secondarySurfaceUpdated = false
  private var readyPosted = false
  /**
   * Camera thread. openCameras creates it and closeCameras quits it. Session callbacks, repeating
   * requests and image listeners run on it.
   */
  private var handlerThread: HandlerThread? = null
  private var handler: Handler? = null
  private var primaryCamera: CameraDevice? = null
  private var secondaryCamera: CameraDevice? = null
  private var primarySession: CameraCaptureSession? = null
  private var secondarySession: CameraCaptureSession? = null
  private var primaryReader: ImageReader? = null
  private var secondaryReader: ImageReader? = null
  private var primaryPreviewSurface: Surface? = null
  private var secondaryPreviewSurface: Surface? = null
  /**
   * The chosen ids are kept so that isRotated can read each sensor's orientation during layout.
   */
  private var primaryCameraId: String? = null
  private var secondaryCameraId: String? = null
  /**
   * Preview buffer sizes from configureSession. While null, layoutPreview fills the container and
   * applyPreviewTransform clears the transform.
   */
  private var primarySize: Size? = null
  private var secondarySize: Size? = null
  /**
   * opening turns true when an open starts and stays true until closeCameras. So it also means
   * "open", and it stops openCameras from running twice.
   */
  private var active = false
  private var opening = false
  /**
   * Values that layoutViews recognises; any other string falls through to the picture-in-picture
   * branch.
   */
  private var dualLayout: String = "picture-in-picture"
  private var dualSwapOrder: Boolean = false
  private var pipShape: String = "circle"
  private var pipSize: String = "medium"
  private var pipOrientation: String = "portrait"
  private var pipCorner: String = "bottom-right"

  /**
   * Non-null while a dual still is in flight. PendingCapture clears it when it settles, and
   * takeDualPicture refuses to start another while it is set.
   */
  private var pendingCapture: PendingCapture? = null

  /**
   * The device is stored before the session is configured, so closeCameras can close it even if
   * configuration never completes. A device that opens after closeCameras is closed at once. An
   * error on either device tears down both.
   */
  private val primaryCallback = object : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) { if (!opening) { camera.close(); return }; primaryCamera = camera; configureSession(camera, primaryView, true) }
    override fun onDisconnected(camera: CameraDevice) { camera.close() }
    override fun onError(camera: CameraDevice, error: Int) { camera.close(); closeCameras() }
  }
  private val secondaryCallback = object : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) { if (!opening) { camera.close(); return }; secondaryCamera = camera; configureSession(camera, secondaryView, false) }
    override fun onDisconnected(camera: CameraDevice) { camera.close() }
    override fun onError(camera: CameraDevice, error: Int) { camera.close(); closeCameras() }
  }

  /**
   * Settles one promise once an image has arrived from each camera. A later image from the same
   * camera closes and replaces the earlier one; an image that arrives once the promise is settled
   * is closed.
   */
  private inner class PendingCapture(private val promise: Promise) {
    private var backImage: Image? = null
    private var frontImage: Image? = null
    /**
     * compareAndSet lets exactly one caller settle the promise, whether that is resolveIfReady, a
     * capture callback or closeCameras. The settled flag then makes every later image be closed at
     * once.
     */
    private val resolved = AtomicBoolean(false)

    fun setBackImage(image: Image?) {
      if (resolved.get()) { image?.close(); return }
      backImage?.close()
      backImage = image
      resolveIfReady()
    }

    fun setFrontImage(image: Image?) {
      if (resolved.get()) { image?.close(); return }
      frontImage?.close()
      frontImage = image
      resolveIfReady()
    }

    private fun resolveIfReady() {
      // Returns until both cameras have delivered. Whichever image arrives second does the saving,
      // on the camera thread where the reader listeners run.
      val back = backImage ?: return
      val front = frontImage ?: return
      if (!resolved.compareAndSet(false, true)) return

      try {
        // If the back save throws, the front image is never written, and the catch rejects the
        // promise.
        val backPath = saveImage(back, "snaparoid-dual-back")
        val frontPath = saveImage(front, "snaparoid-dual-front")
        promise.resolve(WritableNativeMap().apply {
          putString("primaryPath", backPath)
          putString("secondaryPath", frontPath)
        })
      } catch (error: Exception) {
        promise.reject("dual_camera_save_failed", error.message, error)
      } finally {
        // The images are closed whether or not the saves succeed, which returns their buffers to
        // the readers.
        back.close()
        front.close()
        // Clearing the field lets takeDualPicture accept the next request.
        pendingCapture = null
      }
    }

    /** Settles the promise with an error unless it is already settled, and closes what it holds. */
    fun reject(code: String, message: String?, error: Throwable? = null) {
      if (!resolved.compareAndSet(false, true)) return
      backImage?.close()
      frontImage?.close()
      pendingCapture = null
      promise.reject(code, message, error)
    }
  }

  /**
   * Both listeners call openCameras when their surface appears, but it returns early until both
   * surfaces are available. Returning true from onSurfaceTextureDestroyed lets the TextureView
   * release its SurfaceTexture.
   */
  private fun surfaceListener(primary: Boolean): TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) { openCameras() }
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { closeCameras(); return true }
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
      if (primary) primarySurfaceUpdated = true else secondarySurfaceUpdated = true
      maybeEmitReady()
    }
  }

  companion object {
    /**
     * Set on activation and cleared only if it still points at this view. With several views, the
     * most recently activated one is returned.
     */
    private var instance: DualCameraView? = null

    fun getInstance(): DualCameraView? = instance
  }

  /**
   * Each TextureView sits in its own clipping container, so layoutPreview can make a preview
   * larger than its container and have the overflow cropped.
   */
  init {
    primaryContainer.addView(primaryView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    secondaryContainer.addView(secondaryView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    clipChildren = true
    primaryContainer.clipChildren = true
    secondaryContainer.clipChildren = true
    addView(primaryContainer)
    addView(secondaryContainer)
    primaryView.surfaceTextureListener = surfaceListener(true)
    secondaryView.surfaceTextureListener = surfaceListener(false)
  }

  fun setActive(value: Boolean) {
    if (active == value) return
    active = value
    if (active) {
      instance = this
      openCameras()
    } else {
      if (instance === this) instance = null
      closeCameras()
    }
  }

  /**
   * Failures are swallowed, for example when no session exists yet. The stored value is still used
   * by the next configureSession and by the next still.
   */
  fun setZoom(value: Float) {
    zoom = value
    try { updateRepeatingRequest() } catch (_: Exception) {}
  }

  /**
   * Each setter relayouts with the current size. Before the first measure, layoutViews returns at
   * once, and onLayout applies the values later.
   */
  fun setViewfinderX(value: Float) {
    viewfinderX = value
    layoutViews(width, height)
  }

  fun setViewfinderY(value: Float) {
    viewfinderY = value
    layoutViews(width, height)
  }

  fun setViewfinderWidth(value: Float) {
    viewfinderWidth = value
    layoutViews(width, height)
  }

  fun setViewfinderHeight(value: Float) {
    viewfinderHeight = value
    layoutViews(width, height)
  }

  /**
   * Passing null restores the default layout; the pip setters below handle null the same way.
   */
  fun setDualLayout(value: String?) {
    dualLayout = value ?: "picture-in-picture"
    layoutViews(width, height)
  }

  fun setDualSwapOrder(value: Boolean) {
    dualSwapOrder = value
    layoutViews(width, height)
  }

  fun setPipShape(value: String?) {
    pipShape = value ?: "circle"
    layoutViews(width, height)
  }

  fun setPipSize(value: String?) {
    pipSize = value ?: "medium"
    layoutViews(width, height)
  }

  fun setPipOrientation(value: String?) {
    pipOrientation = value ?: "portrait"
    layoutViews(width, height)
  }

  fun setPipCorner(value: String?) {
    pipCorner = value ?: "bottom-right"
    layoutViews(width, height)
  }

  /**
   * Fields are copied into locals so the request can be built from one consistent set. A session
   * is only non-null after its preview is running, so both cameras must be fully configured.
   */
  fun takeDualPicture(promise: Promise) {
    val backReader = primaryReader
    val frontReader = secondaryReader
    val backCamera = primaryCamera
    val frontCamera = secondaryCamera
    val backSession = primarySession
    val frontSession = secondarySession
    val handler = handler
    if (backReader == null || frontReader == null || backCamera == null || frontCamera == null || backSession == null || frontSession == null || handler == null) {
      promise.reject("dual_camera_not_ready", "Dual camera is not ready.")
      return
    }
    if (pendingCapture != null) {
      promise.reject("dual_camera_capture_busy", "Dual camera capture is already running.")
      return
    }

    val capture = PendingCapture(promise)
    pendingCapture = capture
    // Listeners are replaced on every capture so images go to this capture's collector. The
    // preview requests never target the readers, so only still requests produce images here.
    backReader.setOnImageAvailableListener({ reader -> capture.setBackImage(reader.acquireLatestImage()) }, handler)
    frontReader.setOnImageAvailableListener({ reader -> capture.setFrontImage(reader.acquireLatestImage()) }, handler)

    try {
      // Both requests are built before either capture is dispatched.
      val backRequest = backCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
        addTarget(backReader.surface)
        set(CaptureRequest.JPEG_ORIENTATION, computeJpegOrientation(backCamera.id))
        // Zoom goes on the back request only, matching the preview, where only the primary camera
        // is zoomed.
        applyZoom(backCamera.id, this, zoom)
      }.build()
      val frontRequest = frontCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
        addTarget(frontReader.surface)
        set(CaptureRequest.JPEG_ORIENTATION, computeJpegOrientation(frontCamera.id))
      }.build()

      // A capture that fails or is aborted brings no image, so it settles the promise here.
      val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
          capture.reject("dual_camera_capture_failed", "Dual camera capture failed.")
        }
        override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) {
          capture.reject("dual_camera_capture_failed", "Dual camera capture was aborted.")
        }
      }
      // The two captures are sent one after another on separate sessions. Each capture callback
      // can only reject, since the images settle success.
      backSession.capture(backRequest, captureCallback, handler)
      frontSession.capture(frontRequest, captureCallback, handler)
    } catch (error: Exception) {
      // Rejecting clears pendingCapture, which keeps a retry from being rejected as busy.
      capture.reject("dual_camera_capture_failed", error.message, error)
    }
  }

  /**
   * Detaching closed the cameras, so reattaching an active view opens them again.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (active) openCameras()
  }

  override fun onDetachedFromWindow() {
    closeCameras()
    if (instance === this) instance = null
    super.onDetachedFromWindow()
  }

  /**
   * Opening needs all of these: active, not already opening, attached, and both surfaces
   * available. Whichever trigger comes last starts the open.
   */
  private fun openCameras() {
    if (!active || opening || !isAttachedToWindow || !primaryView.isAvailable || !secondaryView.isAvailable) return
    // Below API 30 no concurrent camera ids exist, so the view stays blank.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
    // Without the camera permission it returns without asking; a later trigger tries again.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
    val selectedCameras = pickConcurrentCameras() ?: return
    primaryCameraId = selectedCameras.first
    secondaryCameraId = selectedCameras.second
    primarySurfaceUpdated = false
    secondarySurfaceUpdated = false
    readyPosted = false
    // Set before openCamera so that onOpened accepts the devices instead of closing them.
    opening = true
    startCameraThread()
    try {
      // Device callbacks run on the main thread, which outlives the camera thread, so a device
      // that opens after closeCameras still reaches onOpened and is closed there.
      val mainHandler = Handler(Looper.getMainLooper())
      cameraManager.openCamera(selectedCameras.first, primaryCallback, mainHandler)
      cameraManager.openCamera(selectedCameras.second, secondaryCallback, mainHandler)
    } catch (_: Exception) {
      // If either openCamera call throws, a full teardown resets opening, so the next trigger can
      // retry.
      closeCameras()
    }
  }

  /**
   * Sessions are closed before devices, and devices before readers and preview surfaces. Each close
   * has its own try so one failure does not skip the rest. Any capture in flight is rejected.
   */
  private fun closeCameras() {
    // Clearing opening first makes any device that opens later close itself in onOpened.
    opening = false
    primarySurfaceUpdated = false
    secondarySurfaceUpdated = false
    readyPosted = false
    // The in-flight capture is rejected before the readers close, and it closes any images it
    // already holds.
    pendingCapture?.reject("dual_camera_capture_failed", "Dual camera closed during capture.")
    try { primarySession?.close() } catch (_: Exception) {}
    try { secondarySession?.close() } catch (_: Exception) {}
    try { primaryCamera?.close() } catch (_: Exception) {}
    try { secondaryCamera?.close() } catch (_: Exception) {}
    try { primaryReader?.close() } catch (_: Exception) {}
    try { secondaryReader?.close() } catch (_: Exception) {}
    primaryPreviewSurface?.release()
    secondaryPreviewSurface?.release()
    primarySession = null
    secondarySession = null
    primaryCamera = null
    secondaryCamera = null
    primaryReader = null
    secondaryReader = null
    primaryPreviewSurface = null
    secondaryPreviewSurface = null
    primarySize = null
    secondarySize = null
    primaryView.setTransform(null)
    secondaryView.setTransform(null)
    // quitSafely lets messages already due on the camera thread run before its looper stops.
    // Handler is nulled so configureSession returns early from now on.
    handlerThread?.quitSafely()
    handlerThread = null
    handler = null
  }

  private fun startCameraThread() {
    // Reuses the running thread, so calling this again creates no second one.
    if (handlerThread != null) return
    handlerThread = HandlerThread("SnaparoidDualCamera").also { it.start() }
    handler = Handler(handlerThread!!.looper)
  }

  /**
   * Takes the first concurrent group that holds both a front-facing and a back-facing camera. Back
   * comes first, so the back camera becomes primary and the front camera secondary.
   */
  private fun pickConcurrentCameras(): Pair<String, String>? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
    for (group in cameraManager.concurrentCameraIds) {
      val ids = group.toList()
      val front = ids.findCameraIdByFacing(CameraCharacteristics.LENS_FACING_FRONT, preferLongest = true)
      val back = ids.findCameraIdByFacing(CameraCharacteristics.LENS_FACING_BACK, preferLongest = false)
      if (front != null && back != null) return back to front
    }
    return null
  }

  /**
   * Picks the largest SurfaceTexture size with at most 1280*960 = 1,228,800 pixels. Given
   * 1920x1080, 1280x960 and 1280x720, it drops 1920x1080 (2,073,600) and picks 1280x960. If no
   * size fits, it takes the largest; if there is no map, 1280x720.
   */
  private fun chooseSurfaceSize(cameraId: String): Size {
    val map = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
    val sizes = map?.getOutputSizes(SurfaceTexture::class.java).orEmpty()
    return sizes.filter { it.width * it.height <= 1280 * 960 }.maxByOrNull { it.width * it.height }
      ?: sizes.maxByOrNull { it.width * it.height }
      ?: Size(1280, 720)
  }

  /**
   * Same rule as chooseSurfaceSize, applied to the JPEG output sizes used by the still reader.
   */
  private fun chooseStillSize(cameraId: String): Size {
    val map = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
    val sizes = map?.getOutputSizes(ImageFormat.JPEG).orEmpty()
    return sizes.filter { it.width * it.height <= 1280 * 960 }.maxByOrNull { it.width * it.height }
      ?: sizes.maxByOrNull { it.width * it.height }
      ?: Size(1280, 720)
  }

  /**
   * Runs on the main thread from onOpened. The buffer size is set before the Surface is created,
   * so the preview streams at the chosen size. The relayout is posted to the view's thread.
   */
  private fun configureSession(device: CameraDevice, textureView: TextureView, primary: Boolean) {
    // If either value is missing, nothing is configured; the device stays stored for closeCameras.
    val handler = handler ?: return
    val texture = textureView.surfaceTexture ?: return
    val stillSize = chooseStillSize(device.id)
    val surfaceSize = chooseSurfaceSize(device.id)
    if (primary) primarySize = surfaceSize else secondarySize = surfaceSize
    // Must happen before the Surface is built so the camera streams at this size.
    texture.setDefaultBufferSize(surfaceSize.width, surfaceSize.height)
    // The buffer size is known now, so the crop layout is redone with the right aspect ratio.
    textureView.post { refreshLayoutAndTransforms() }
    val previewSurface = Surface(texture)
    // Two buffers allow acquireLatestImage to drop an older frame while still returning the
    // newest.
    val reader = ImageReader.newInstance(stillSize.width, stillSize.height, ImageFormat.JPEG, 2)
    // Kept at once, so closeCameras releases both even if the session never configures.
    if (primary) {
      primaryPreviewSurface = previewSurface
      primaryReader = reader
    } else {
      secondaryPreviewSurface = previewSurface
      secondaryReader = reader
    }
    // Both outputs are in one session, so a still needs no reconfiguration.
    val surfaces = listOf(previewSurface, reader.surface)
    device.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
      override fun onConfigured(session: CameraCaptureSession) {
        // The preview request targets only the preview surface and uses continuous-picture
        // autofocus.
        val request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
          addTarget(previewSurface)
          set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
          if (primary) applyZoom(device.id, this, zoom)
        }.build()
        // The session is published only after the repeating request starts. takeDualPicture
        // reports not ready until both cameras get this far.
        session.setRepeatingRequest(request, null, handler)
        if (primary) {
          primarySession = session
        } else {
          secondarySession = session
        }
      }
      // This runs on the camera thread; the teardown goes to the view's thread.
      override fun onConfigureFailed(session: CameraCaptureSession) { post { closeCameras() } }
    }, handler)
  }

  /**
   * Rebuilds the primary preview request so a new zoom takes effect. It returns quietly until the
   * primary session is published; configureSession then applies the stored zoom.
   */
  private fun updateRepeatingRequest() {
    val session = primarySession ?: return
    val device = primaryCamera ?: return
    // The request targets the session's own preview surface.
    val surface = primaryPreviewSurface ?: return
    val handler = handler ?: return
    val request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
      addTarget(surface)
      set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
      applyZoom(device.id, this, zoom)
    }.build()
    session.setRepeatingRequest(request, null, handler)
  }

  /**
   * On API 30+ with a zoom ratio range, it sets CONTROL_ZOOM_RATIO clamped to that range and
   * returns. Otherwise it crops the active array around its centre. For 4000x3000 at zoom 2, the
   * 2000x1500 crop gives Rect(1000, 750, 3000, 2250); zoom below 1 is clamped to 1.
   */
  private fun applyZoom(cameraId: String, builder: CaptureRequest.Builder, zoom: Float) {
    val characteristics = cameraManager.getCameraCharacteristics(cameraId)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)?.let { range ->
        builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoom.coerceIn(range.lower, range.upper))
        return
      }
    }
    val activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return
    val maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
    val clampedZoom = zoom.coerceIn(1f, maxDigitalZoom)
    val cropWidth = (activeArray.width() / clampedZoom).toInt()
    val cropHeight = (activeArray.height() / clampedZoom).toInt()
    val centerX = activeArray.centerX()
    val centerY = activeArray.centerY()
    builder.set(CaptureRequest.SCALER_CROP_REGION, Rect(
      centerX - cropWidth / 2,
      centerY - cropHeight / 2,
      centerX + cropWidth / 2,
      centerY + cropHeight / 2,
    ))
  }

  /**
   * Keeps ids whose lens faces the requested way and picks the one the comparator ranks highest;
   * returns null if none match.
   */
  private fun List<String>.findCameraIdByFacing(facing: Int, preferLongest: Boolean): String? =
    filter { cameraId -> cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING) == facing }
      .maxWithOrNull(compareCameraRole(preferLongest))

  /**
   * Ranks first by focal length and breaks ties with the larger sensor active area.
   */
  private fun List<String>.compareCameraRole(preferLongest: Boolean): Comparator<String> =
    compareBy<String> { cameraId -> getFocalLengthMillis(cameraId, preferLongest) }
      .thenBy { cameraId -> getActiveArea(cameraId) }

  /**
   * Uses the longest listed focal length in thousandths of a millimetre, and 0 if none are listed.
   * It is negated for the back role, so max picks the shortest: 4.2 and 6.8 mm give -4200 and
   * -6800, and 4.2 mm wins.
   */
  private fun getFocalLengthMillis(cameraId: String, preferLongest: Boolean): Int {
    val focalLength = cameraManager.getCameraCharacteristics(cameraId)
      .get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
      ?.maxOrNull() ?: 0f
    return ((if (preferLongest) focalLength else -focalLength) * 1000).toInt()
  }

  private fun getActiveArea(cameraId: String): Int {
    val activeArray = cameraManager.getCameraCharacteristics(cameraId)
      .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
    return (activeArray?.width() ?: 0) * (activeArray?.height() ?: 0)
  }

  /**
   * Front lenses add the device rotation and back lenses subtract it. A back sensor at 90 gives 90
   * when upright and 0 at device 90; a front sensor at 270 with device 90 gives 0.
   */
  private fun computeJpegOrientation(cameraId: String): Int {
    val characteristics = cameraManager.getCameraCharacteristics(cameraId)
    val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
    val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
    val deviceOrientation = getDeviceOrientationDegrees()
    return if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
      (sensorOrientation + deviceOrientation) % 360
    } else {
      (sensorOrientation - deviceOrientation + 360) % 360
    }
  }

  /**
   * Turns the display's rotation constant into degrees; unknown values count as 0.
   */
  private fun getDeviceOrientationDegrees(): Int {
    val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      context.display?.rotation ?: Surface.ROTATION_0
    } else {
      @Suppress("DEPRECATION")
      (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
    }
    return when (rotation) {
      Surface.ROTATION_90 -> 90
      Surface.ROTATION_180 -> 180
      Surface.ROTATION_270 -> 270
      else -> 0
    }
  }

  /**
   * FrameLayout positions the children first, then layoutViews overrides where the containers go.
   */
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    layoutViews(right - left, bottom - top)
  }

  /**
   * Outlines are reset on every pass so a split layout does not keep the pip clipping. Bringing
   * the pip container to the front last keeps it above the main one.
   */
  private fun layoutViews(viewWidth: Int, viewHeight: Int) {
    if (viewWidth <= 0 || viewHeight <= 0) return
    val mainView = if (dualSwapOrder) secondaryContainer else primaryContainer
    val pipView = if (dualSwapOrder) primaryContainer else secondaryContainer
    mainView.clipToOutline = false
    mainView.outlineProvider = null
    pipView.clipToOutline = false
    pipView.outlineProvider = null
    mainView.bringToFront()
    pipView.bringToFront()

    // Use viewfinder coordinates if set, otherwise fall back to full view
    val vfX = if (viewfinderWidth > 0f) viewfinderX.toInt() else 0
    // X and width depend on viewfinderWidth, while Y and height depend on viewfinderHeight.
    val vfY = if (viewfinderHeight > 0f) viewfinderY.toInt() else 0
    val vfW = if (viewfinderWidth > 0f) viewfinderWidth.toInt() else viewWidth
    val vfH = if (viewfinderHeight > 0f) viewfinderHeight.toInt() else viewHeight

    // Halves the viewfinder left and right. With vfX 0 and vfW 1080, main covers 0–540 and the
    // other view 540–1080.
    if (dualLayout == "split-vertical") {
      val mid = vfW / 2 + vfX
      val bottom = vfH + vfY
      mainView.layout(vfX, vfY, mid, bottom)
      pipView.layout(mid, vfY, vfX + vfW, bottom)
      post { refreshLayoutAndTransforms() }
      return
    }
    if (dualLayout == "split-horizontal") {
      val mid = vfH / 2 + vfY
      val rightEdge = vfW + vfX
      mainView.layout(vfX, vfY, rightEdge, mid)
      pipView.layout(vfX, mid, rightEdge, vfY + vfH)
      post { refreshLayoutAndTransforms() }
      return
    }
    // picture-in-picture: the main view fills the viewfinder area, the other view is inset
    mainView.layout(vfX, vfY, vfX + vfW, vfY + vfH)
    // Scales the pip size from the viewfinder width: 0.82 for small, 1.18 for large and 1 for
    // anything else.
    val sizeMultiplier = when (pipSize) {
      "small" -> 0.82f
      "large" -> 1.18f
      else -> 1f
    }
    // Both pip dimensions come from the viewfinder width. At vfW 1000, a medium circle is 340x340,
    // and a large portrait rectangle is 330x448 (0.28 and 0.38 times 1000 times 1.18, truncated).
    val pipWidth = ((if (pipShape == "rectangle") {
      vfW * if (pipOrientation == "landscape") 0.38f else 0.28f
    } else {
      vfW * 0.34f
    }) * sizeMultiplier).toInt()
    val pipHeight = ((if (pipShape == "rectangle") {
      vfW * if (pipOrientation == "landscape") 0.28f else 0.38f
    } else {
      vfW * 0.34f
    }) * sizeMultiplier).toInt()
    // The margin is 3.5% of the width but at least 10 px; vfW 1000 gives 35.
    val margin = (vfW * 0.035f).toInt().coerceAtLeast(10)
    // "top-right" and unknown corners fall to the right edge. For bottom-right with vfW 1000, pip
    // 340 and margin 35, left is 625.
    val left = vfX + when (pipCorner) {
      "top-left", "bottom-left" -> margin
      "center" -> (vfW - pipWidth) / 2
      else -> vfW - pipWidth - margin
    }
    // Unknown corners, including "top-right", sit at the top margin.
    val top = vfY + when (pipCorner) {
      "bottom-left", "bottom-right" -> vfH - pipHeight - margin
      "center" -> (vfH - pipHeight) / 2
      else -> margin
    }
    pipView.layout(left, top, left + pipWidth, top + pipHeight)
    // Only the pip gets rounded clipping; the split branches return before this.
    applyOutline(pipView, pipWidth, pipHeight)
    // Posted so the containers already have their new sizes when the previews are fitted.
    post { refreshLayoutAndTransforms() }
  }

  private fun refreshLayoutAndTransforms() {
    layoutPreview(primaryView, primaryContainer, primarySize)
    layoutPreview(secondaryView, secondaryContainer, secondarySize)
    applyPreviewTransform(primaryView, primarySize)
    applyPreviewTransform(secondaryView, secondarySize)
  }

  /**
   * Centre-crops the preview: the TextureView is scaled to cover the container while keeping the
   * buffer's aspect ratio, and the container clips the overflow. With a 540x960 container and a
   * rotated 1280x960 buffer, the effective size is 960x1280 (0.75 > 0.5625), so the view becomes
   * 720x960 at x -90.
   */
  private fun layoutPreview(textureView: TextureView, container: FrameLayout, bufferSize: Size?) {
    val containerWidth = container.width
    val containerHeight = container.height
    if (containerWidth <= 0 || containerHeight <= 0) return
    if (bufferSize == null) {
      textureView.layout(0, 0, containerWidth, containerHeight)
      return
    }

    // Scale the preview to fill the container while keeping the buffer's aspect ratio.
    val rotated = isRotated(textureView, bufferSize)
    val effectiveWidth = (if (rotated) bufferSize.height else bufferSize.width).toFloat()
    val effectiveHeight = (if (rotated) bufferSize.width else bufferSize.height).toFloat()
    if (effectiveWidth <= 0f || effectiveHeight <= 0f) {
      textureView.layout(0, 0, containerWidth, containerHeight)
      return
    }
    val containerAspect = containerWidth.toFloat() / containerHeight.toFloat()
    val bufferAspect = effectiveWidth / effectiveHeight
    val displayWidth: Int
    val displayHeight: Int
    if (bufferAspect > containerAspect) {
      // Buffer is wider — fit to height, crop sides
      displayHeight = containerHeight
      displayWidth = (containerHeight * bufferAspect).toInt()
    } else {
      // Buffer is taller — fit to width, crop top/bottom
      displayWidth = containerWidth
      displayHeight = (containerWidth / bufferAspect).toInt()
    }
    val offsetX = (containerWidth - displayWidth) / 2
    val offsetY = (containerHeight - displayHeight) / 2
    textureView.layout(offsetX, offsetY, offsetX + displayWidth, offsetY + displayHeight)
  }

  /**
   * Treats a sensor mounted at 90 or 270 degrees as giving a portrait image, so width and height
   * are swapped. Unknown views or missing data count as not rotated.
   */
  private fun isRotated(textureView: TextureView, bufferSize: Size): Boolean {
    val cameraId = when (textureView) {
      primaryView -> primaryCameraId
      secondaryView -> secondaryCameraId
      else -> null
    } ?: return false
    val sensorOrientation = cameraManager.getCameraCharacteristics(cameraId)
      .get(CameraCharacteristics.SENSOR_ORIENTATION) ?: return false
    return sensorOrientation == 90 || sensorOrientation == 270
  }

  /**
   * Rotates the content about the view's centre against the display rotation without scaling.
   * ROTATION_90 (value 1) gives (1-2)*90 = -90, ROTATION_270 (value 3) gives +90, and ROTATION_0
   * leaves an identity matrix.
   */
  private fun applyPreviewTransform(textureView: TextureView, bufferSize: Size?) {
    if (bufferSize == null) {
      textureView.setTransform(null)
      return
    }

    val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      context.display?.rotation ?: Surface.ROTATION_0
    } else {
      @Suppress("DEPRECATION")
      (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
    }
    val viewWidth = textureView.width.toFloat()
    val viewHeight = textureView.height.toFloat()
    if (viewWidth <= 0f || viewHeight <= 0f) {
      textureView.setTransform(null)
      return
    }

    val centerX = viewWidth / 2f
    val centerY = viewHeight / 2f
    val matrix = Matrix()
    when (rotation) {
      Surface.ROTATION_90, Surface.ROTATION_270 -> matrix.postRotate((rotation - 2) * 90f, centerX, centerY)
      Surface.ROTATION_180 -> matrix.postRotate(180f, centerX, centerY)
    }
    textureView.setTransform(matrix)
  }

  /**
   * A circle's radius is half the shorter side (340x340 gives 170); square and rectangle use 18
   * dp; any other shape turns clipping off. The provider keeps this layout's size and reads
   * pipShape again each time the outline is requested.
   */
  private fun applyOutline(view: View, width: Int, height: Int) {
    val radius = when (pipShape) {
      "circle" -> width.coerceAtMost(height) / 2f
      "square", "rectangle" -> resources.displayMetrics.density * 18f
      else -> 0f
    }
    view.clipToOutline = radius > 0f
    view.outlineProvider = if (radius > 0f) object : ViewOutlineProvider() {
      override fun getOutline(view: View, outline: Outline) {
        if (pipShape == "circle") {
          outline.setOval(0, 0, width, height)
        } else {
          outline.setRoundRect(0, 0, width, height, radius)
        }
      }
    } else null
    view.invalidateOutline()
  }

  /**
   * Fires at most once per open, after both previews have drawn a frame. The dispatch is posted to
   * the view's thread, and it only happens when the context is a ReactContext, using this view's
   * id as the target.
   */
  private fun maybeEmitReady() {
    if (readyPosted || !primarySurfaceUpdated || !secondarySurfaceUpdated) return
    readyPosted = true
    post {
      val reactContext = context as? ReactContext ?: return@post
      UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)?.dispatchEvent(
        DualCameraReadyEvent(UIManagerHelper.getSurfaceId(this), id),
      )
    }
  }

  /**
   * A JPEG Image carries the whole compressed file in plane 0, so its bytes are written as-is. The
   * prefix keeps the two files of one capture apart even when they share a millisecond.
   */
  private fun saveImage(image: Image, prefix: String): String {
    val buffer = image.planes[0].buffer
    val bytes = ByteArray(buffer.remaining())
    buffer.get(bytes)
    val file = File(context.cacheDir, "$prefix-${System.currentTimeMillis()}.jpg")
    FileOutputStream(file).use { output -> output.write(bytes) }
    return file.absolutePath
  }
}
