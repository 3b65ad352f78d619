/*
 * Lets JavaScript save exported local files through the system storage pickers. saveFile opens
 * ACTION_CREATE_DOCUMENT for one file, and saveFiles opens ACTION_OPEN_DOCUMENT_TREE to pick a
 * folder for several. Each stores an ExportRequest in pendingExport before launching its picker.
 * onActivityResult takes that request, clears the slot and copies the data on a background thread,
 * either into the chosen document or into new documents created in the chosen folder. Only one
 * export may be pending at a time. A second call is rejected until the result arrives or the
 * launch fails.
 */
package com.cyvarix.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import java.io.File

class FileExportModule(
  private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext), ActivityEventListener {
  /**
   * Holds the request between launching a picker and receiving its result; non-null means an
   * export is in progress.
   */
  private var pendingExport: ExportRequest? = null

  init {
    // Without this registration onActivityResult is never called and pending promises would never
    // settle.
    reactContext.addActivityEventListener(this)
  }

  override fun getName() = "FileExportModule"

  override fun onActivityResult(
    activity: Activity,
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    // Results for other activities launched by the host are ignored and leave any pending request
    // untouched.
    if (requestCode != REQUEST_CODE && requestCode != BATCH_REQUEST_CODE) return
    val request = pendingExport ?: return
    // Cleared before copying starts, so a new export may begin while this one is still writing.
    pendingExport = null

    val destinationUri = data?.data
    if (resultCode != Activity.RESULT_OK || destinationUri == null) {
      // Cancellation resolves rather than rejects: false for a single file and -1 for a batch, so
      // JavaScript can tell a cancelled batch from one that saved zero files.
      request.promise.resolve(
        if (request is ExportRequest.Batch) -1 else false
      )
      return
    }

    // Copying runs on a new thread. For a single file any exception rejects with
    // file_write_failed; for a batch only a failure outside the per-file loop does, such as
    // building the tree URI.
    Thread {
      try {
        when (request) {
          is ExportRequest.Single -> {
            checkNotNull(reactContext.contentResolver.openOutputStream(destinationUri, "w")) {
              "Could not write the selected file."
            }.use { output ->
              request.sourceFile.inputStream().use { input -> input.copyTo(output) }
            }
            request.promise.resolve(true)
          }
          is ExportRequest.Batch -> {
            val contentResolver = reactContext.contentResolver
            // The picker returns a tree URI, not a document. It is converted to the document URI
            // of the tree's root so createDocument can add children under it.
            val treeDocumentUri = DocumentsContract.buildDocumentUriUsingTree(
              destinationUri,
              DocumentsContract.getTreeDocumentId(destinationUri)
            )
            var savedCount = 0
            // Each file is tried on its own. A failure is logged and skipped, and the promise
            // resolves with the number saved, e.g. 3 files with one failure gives 2.
            request.files.forEach { exportFile ->
              try {
                // A null result from the provider is turned into an exception, so the inner catch
                // counts that file as failed.
                val createdFileUri = DocumentsContract.createDocument(
                  contentResolver,
                  treeDocumentUri,
                  exportFile.mimeType,
                  exportFile.fileName
                ) ?: throw IllegalStateException("Could not create ${exportFile.fileName}.")

                checkNotNull(contentResolver.openOutputStream(createdFileUri, "w")) {
                  "Could not write ${exportFile.fileName}."
                }.use { output ->
                  exportFile.sourceFile.inputStream().use { input -> input.copyTo(output) }
                }
                savedCount += 1
              } catch (error: Exception) {
                Log.e(TAG, "Could not save ${exportFile.fileName}.", error)
              }
            }
            request.promise.resolve(savedCount)
          }
        }
      } catch (error: Exception) {
        request.promise.reject("file_write_failed", "Could not save the exported image.", error)
      }
    }.start()
  }

  override fun onNewIntent(intent: Intent) = Unit

  @ReactMethod
  fun saveFile(
    sourceUri: String,
    mimeType: String,
    fileName: String,
    promise: Promise
  ) {
    // Requests are rejected rather than queued because there is a single slot for the pending
    // request.
    if (pendingExport != null) {
      promise.reject("file_export_busy", "Another file export is already in progress.")
      return
    }

    val activity = currentActivity
    if (activity == null) {
      promise.reject("no_activity", "Could not open the system file picker.")
      return
    }

    val sourceFile = sourceUri
      .let { if (it.startsWith("file://")) Uri.parse(it).path else it }
      ?.let(::File)
    if (sourceFile == null || !sourceFile.isFile) {
      promise.reject("file_not_found", "The exported image could not be found.")
      return
    }

    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
      addCategory(Intent.CATEGORY_OPENABLE)
      // A blank MIME type falls back to the generic binary type.
      type = mimeType.ifBlank { "application/octet-stream" }
      putExtra(Intent.EXTRA_TITLE, fileName)
    }

    // Set before launching so the result can find it; reset if the launch throws, so the module
    // does not stay busy.
    pendingExport = ExportRequest.Single(sourceFile, promise)
    try {
      activity.startActivityForResult(intent, REQUEST_CODE)
    } catch (error: Exception) {
      pendingExport = null
      promise.reject("file_picker_failed", "Could not open the system file picker.", error)
    }
  }

  @ReactMethod
  fun saveFiles(
    sourceUris: ReadableArray,
    mimeTypes: ReadableArray,
    fileNames: ReadableArray,
    promise: Promise
  ) {
    if (pendingExport != null) {
      promise.reject("file_export_busy", "Another file export is already in progress.")
      return
    }

    val activity = currentActivity
    if (activity == null) {
      promise.reject("no_activity", "Could not open the system folder picker.")
      return
    }

    // The three arrays are matched by index, so they must be non-empty and of equal length.
    if (sourceUris.size() == 0 || sourceUris.size() != mimeTypes.size() || sourceUris.size() != fileNames.size()) {
      promise.reject("invalid_files", "The batch export file list is invalid.")
      return
    }

    val files = (0 until sourceUris.size()).map { index ->
      val sourceUri = sourceUris.getString(index)
      if (sourceUri == null) {
        promise.reject("invalid_file", "An exported image path is missing.")
        // map is inline, so this return leaves saveFiles itself and rejects the whole batch before
        // any picker opens.
        return
      }
      val sourceFile = sourceUri
        .let { if (it.startsWith("file://")) Uri.parse(it).path else it }
        ?.let(::File)
      if (sourceFile == null || !sourceFile.isFile) {
        promise.reject("file_not_found", "An exported image could not be found.")
        return
      }

      ExportFile(
        sourceFile = sourceFile,
        mimeType = mimeTypes.getString(index)?.ifBlank { null } ?: "application/octet-stream",
        fileName = fileNames.getString(index) ?: "cyvarix-${index + 1}.jpg"
      )
    }

    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
      addFlags(
        Intent.FLAG_GRANT_READ_URI_PERMISSION or
          Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
          Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
      )
    }

    pendingExport = ExportRequest.Batch(files, promise)
    try {
      activity.startActivityForResult(intent, BATCH_REQUEST_CODE)
    } catch (error: Exception) {
      pendingExport = null
      promise.reject("folder_picker_failed", "Could not open the system folder picker.", error)
    }
  }

  private data class ExportFile(
    val sourceFile: File,
    val mimeType: String,
    val fileName: String
  )

  /**
   * Being sealed lets the when in onActivityResult cover both kinds without an else branch.
   */
  private sealed class ExportRequest(open val promise: Promise) {
    data class Single(
      val sourceFile: File,
      override val promise: Promise
    ) : ExportRequest(promise)

    data class Batch(
      val files: List<ExportFile>,
      override val promise: Promise
    ) : ExportRequest(promise)
  }

  companion object {
    private const val TAG = "FileExportModule"
    /**
     * There are two codes but only one pending slot; onActivityResult accepts either code and
     * chooses its work from the request type, not from the code.
     */
    private const val REQUEST_CODE = 8403
    private const val BATCH_REQUEST_CODE = 8404
  }
}
