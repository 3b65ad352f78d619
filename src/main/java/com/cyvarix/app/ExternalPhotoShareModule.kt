/*
 * Receives images that other apps share and hands them to React Native JavaScript as paths to
 * local copies. handleIntent accepts only ACTION_SEND or ACTION_SEND_MULTIPLE with an image type,
 * then copies the images on a new thread into a folder under filesDir. The result is a map holding
 * the paths and a truncated flag. It is emitted as an event when the newest module instance has an
 * active React instance and a listener. Otherwise it is parked in one shared pending slot, which
 * consumePendingShare hands out once.
 */
package com.cyvarix.app

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.io.File
import java.util.UUID

class ExternalPhotoShareModule(
  private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {
  /**
   * Counts JavaScript subscriptions to the event. While it is zero, emit declines, so shares that
   * arrive before JavaScript subscribes wait in the pending slot.
   */
  @Volatile private var listenerCount = 0

  init {
    // The most recently constructed module becomes the emit target for the static handleIntent
    // path, which can run before any module exists.
    currentInstance = this
  }

  override fun getName() = "ExternalPhotoShareModule"

  @ReactMethod
  fun addListener(eventName: String) {
    listenerCount += 1
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    // coerceAtLeast keeps the count from going negative when more listeners are removed than were
    // added, e.g. 1 minus 3 gives 0.
    listenerCount = (listenerCount - count).coerceAtLeast(0)
  }

  @ReactMethod
  fun consumePendingShare(promise: Promise) {
    val payload = synchronized(lock) {
      // Reading and clearing in one locked step delivers a payload at most once; the promise
      // resolves null when nothing is pending.
      pendingPayload.also { pendingPayload = null }
    }
    promise.resolve(payload)
  }

  private fun emit(payload: WritableMap): Boolean {
    // Returns false instead of emitting, so the caller knows to keep the payload for
    // consumePendingShare.
    if (!reactContext.hasActiveReactInstance() || listenerCount == 0) {
      return false
    }

    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(EVENT_NAME, payload)
    return true
  }

  companion object {
    private const val EVENT_NAME = "externalPhotoShareReceived"
    private const val MAX_SHARED_IMAGES = 9
    private val lock = Any()
    @Volatile private var currentInstance: ExternalPhotoShareModule? = null
    private var pendingPayload: WritableMap? = null

    fun handleIntent(context: Context, intent: Intent?) {
      val action = intent?.action
      if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) return
      // A null type fails the comparison with true and is rejected along with non-image types.
      if (intent?.type?.startsWith("image/") != true) return

      // Copying is file I/O, so it runs off the caller's thread; intent is non-null here because
      // the action check passed.
      Thread {
        copySharedImages(intent!!, context)
      }.start()
    }

    private fun copySharedImages(intent: Intent, context: Context) {
      val uris = extractShareUris(intent).filterNotNull()
      if (uris.isEmpty()) return

      val targetDirectory = File(context.filesDir, "Snaparoid/ExternalShares").apply { mkdirs() }
      // At most MAX_SHARED_IMAGES are copied. A URI that cannot be read or written, or that points
      // at the app's own private data, is dropped by getOrNull instead of failing the batch.
      val paths = uris.take(MAX_SHARED_IMAGES).mapNotNull { sourceUri ->
        runCatching {
          check(!isAppPrivate(context, sourceUri)) { "Shared image is private to the app" }
          val mimeType = context.contentResolver.getType(sourceUri)
          // Takes the MIME subtype up to any '+': image/png gives png, image/svg+xml gives svg,
          // and a null or blank subtype gives jpg.
          val extension = mimeType
            ?.substringAfter('/')
            ?.substringBefore('+')
            ?.ifBlank { null }
            ?: "jpg"
          // Random names keep repeated shares from overwriting earlier copies in the same folder.
          val targetFile = File(targetDirectory, "shared-${UUID.randomUUID()}.$extension")
          checkNotNull(context.contentResolver.openInputStream(sourceUri)) { "Could not read shared image" }.use { input ->
            targetFile.outputStream().use { output -> input.copyTo(output) }
          }
          targetFile.absolutePath
        }.getOrNull()
      }

      if (paths.isEmpty()) return

      val payload = Arguments.createMap().apply {
        putArray("paths", Arguments.fromList(paths))
        // True whenever fewer copies were made than URIs arrived, from the cap or from dropped
        // URIs; 12 URIs with 9 copied gives true.
        putBoolean("truncated", uris.size > paths.size)
      }
      val module = currentInstance
      // The lock spans the emit and the store, so a consumePendingShare in between cannot miss
      // this share. Only one pending payload is held. An unconsumed earlier share is overwritten
      // by this one.
      synchronized(lock) {
        if (module == null || !module.emit(payload)) pendingPayload = payload
      }
    }

    // A file in the app's data folder, or a document of a provider of the app's own, would be
    // read with the app's rights rather than the sender's.
    private fun isAppPrivate(context: Context, uri: Uri): Boolean = when (uri.scheme) {
      ContentResolver.SCHEME_FILE ->
        File(uri.path.orEmpty()).canonicalPath.startsWith(context.dataDir.canonicalPath + File.separator)
      ContentResolver.SCHEME_CONTENT ->
        context.packageManager.resolveContentProvider(uri.authority.orEmpty(), 0)?.packageName == context.packageName
      else -> false
    }

    private fun extractShareUris(intent: Intent): List<Uri?> {
      val clipUris = intent.clipData
        ?.let { clipData ->
          (0 until clipData.itemCount).mapNotNull { clipData.getItemAt(it)?.uri }
        }
        .orEmpty()
      // ClipData items take priority; the extras are read only when the clip holds no URIs.
      if (clipUris.isNotEmpty()) return clipUris

      if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
        } else {
          @Suppress("DEPRECATION")
          intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM).orEmpty()
        }
      }

      val streamUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
      } else {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra(Intent.EXTRA_STREAM)
      }
      // For a single share, EXTRA_STREAM is preferred and the intent's data URI is the fallback; a
      // null result is filtered out by the caller.
      return listOf(streamUri ?: intent.data)
    }
  }
}
