/*
 * Lets JavaScript pick images, copies each one into the app's files directory and resolves with
 * their paths. pickPhotos stores the promise and launches either the system photo picker or a
 * document chooser. onActivityResult is registered in init as an activity listener. It matches
 * REQUEST_CODE, clears the pending promise and copies the chosen URIs on a new thread. Only one
 * import can be pending at a time, and a cancelled result resolves with an empty array. Each copy
 * gets a unique file name built from the provider's display name or MIME type.
 */
package com.cyvarix.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class PhotoLibraryImportModule(
  private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext), ActivityEventListener {
  /**
   * Non-null while the picker is open. It blocks a second pick and is cleared before resolving, so
   * the next pick can start.
   */
  private var pendingPromise: Promise? = null

  override fun getName(): String = "PhotoLibraryImportModule"

  init {
    // This registration is what routes onActivityResult calls to this module.
    reactContext.addActivityEventListener(this)
  }

  override fun onNewIntent(intent: Intent) = Unit

  @ReactMethod
  fun pickPhotos(promise: Promise) {
    if (pendingPromise != null) {
      promise.reject("picker_busy", "A photo import is already in progress.")
      return
    }

    val activity = currentActivity
    if (activity == null) {
      promise.reject("no_activity", "Could not open the photo picker.")
      return
    }

    // Stored before launching so the result callback can find it, and cleared again if launching
    // throws.
    pendingPromise = promise
    try {
      activity.startActivityForResult(photoPickerIntent(), REQUEST_CODE)
    } catch (error: Exception) {
      pendingPromise = null
      promise.reject("picker_launch_failed", "Could not open the photo picker.", error)
    }
  }

  override fun onActivityResult(
    activity: Activity,
    requestCode: Int,
    resultCode: Int,
    intent: Intent?
  ) {
    // Results carrying other request codes are ignored.
    if (requestCode != REQUEST_CODE) return

    val promise = pendingPromise ?: return
    pendingPromise = null

    // Cancelling the picker resolves with an empty array instead of rejecting.
    if (resultCode != Activity.RESULT_OK || intent == null) {
      promise.resolve(Arguments.createArray())
      return
    }

    // Copying runs on a new thread. Any exception rejects the whole import, even if some files
    // were already written.
    Thread {
      try {
        promise.resolve(importSelectedPhotos(intent))
      } catch (error: Exception) {
        promise.reject("image_import_failed", error.message ?: "Could not import the selected photos.", error)
      }
    }.start()
  }

  private fun photoPickerIntent(): Intent {
    if (isSystemPhotoPickerAvailable()) {
      // Caps the selection at 20, or at the platform limit when that is lower.
      val pickerMax = minOf(MAX_PHOTOS, MediaStore.getPickImagesMaxLimit())
      return Intent(MediaStore.ACTION_PICK_IMAGES).apply {
        type = "image/*"
        putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, pickerMax)
      }
    }

    val document = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
      addCategory(Intent.CATEGORY_OPENABLE)
      type = "image/*"
      // This fallback path sets no count limit, only permission to select several items.
      putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }
    return Intent.createChooser(document, "Import photos")
  }

  /**
   * True on API 33 and newer, or on API 30 to 32 when the R SDK extension level is at least 2.
   */
  private fun isSystemPhotoPickerAvailable(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
      (
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
          SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2
        )

  private fun importSelectedPhotos(intent: Intent): WritableArray {
    val uris = mutableListOf<Uri>()
    val clipData = intent.clipData

    // Several selections arrive in clipData; a single selection may arrive only in data.
    if (clipData != null) {
      for (index in 0 until clipData.itemCount) {
        clipData.getItemAt(index)?.uri?.let(uris::add)
      }
    } else {
      intent.data?.let(uris::add)
    }

    // Created on first use. A failed mkdirs aborts before any copy is made.
    val directory = File(reactContext.filesDir, "Snaparoid/Imports").apply {
      if (!exists() && !mkdirs()) {
        throw IllegalStateException("Could not create the imports directory.")
      }
    }

    val resolver = reactContext.contentResolver
    val imported = Arguments.createArray()

    uris.forEach { uri ->
      tryTakePersistablePermission(intent, uri)

      val destination = File(directory, buildSafeFileName(directory, uri))
      resolver.openInputStream(uri).use { input ->
        if (input == null) {
          throw IllegalStateException("Could not read the selected photo.")
        }
        FileOutputStream(destination).use { output ->
          input.copyTo(output)
        }
      }

      val photo = Arguments.createMap()
      photo.putString("path", destination.absolutePath)
      photo.putString("originalImportUri", uri.toString())
      imported.pushMap(photo)
    }

    return imported
  }

  private fun tryTakePersistablePermission(intent: Intent, uri: Uri) {
    // Only the read and write grant bits of the result intent are used; with neither set there is
    // nothing to persist.
    val flags = intent.flags and (
      Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    )
    if (flags == 0) return

    try {
      reactContext.contentResolver.takePersistableUriPermission(uri, flags)
    } catch (_: SecurityException) {
      // Ignored; the photo is still copied into the app's files.
    }
  }

  private fun buildSafeFileName(directory: File, uri: Uri): String {
    // Keep only the last path segment so a provider's name cannot leave the directory.
    val displayName = queryDisplayName(uri)?.substringAfterLast('/')
    // The extension comes from the display name, else from the MIME subtype with any +suffix
    // dropped, else jpg. For example, image/svg+xml with no name gives svg.
    val extension = displayName
      ?.substringAfterLast('.', missingDelimiterValue = "")
      ?.takeIf { it.isNotBlank() }
      ?: reactContext.contentResolver.getType(uri)
        ?.substringAfterLast('/', missingDelimiterValue = "")
        ?.substringBefore('+')
        ?.takeIf { it.isNotBlank() }
      ?: "jpg"
    // Without a usable name, the stem is a random lowercase UUID.
    val stem = displayName
      ?.substringBeforeLast('.')
      ?.takeIf { it.isNotBlank() }
      ?: "imported-${UUID.randomUUID().toString().lowercase()}"

    var candidate = "$stem.$extension"
    var counter = 1
    // Appends _1, _2 and so on until the name is unused, so an existing photo.jpg gives
    // photo_1.jpg.
    while (File(directory, candidate).exists()) {
      candidate = "${stem}_$counter.$extension"
      counter += 1
    }
    return candidate
  }

  private fun queryDisplayName(uri: Uri): String? {
    reactContext.contentResolver.query(
      uri,
      arrayOf(OpenableColumns.DISPLAY_NAME),
      null,
      null,
      null
    )?.use { cursor ->
      val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
      // Returns null when the column is absent or the cursor has no rows; a null cursor also
      // yields null below.
      if (column == -1 || !cursor.moveToFirst()) return null
      return cursor.getString(column)
    }
    return null
  }

  companion object {
    private const val REQUEST_CODE = 8_402
    private const val MAX_PHOTOS = 20
  }
}
