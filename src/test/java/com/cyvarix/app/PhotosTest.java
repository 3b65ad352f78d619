/*
 * Tests receiving shared images (ExternalPhotoShareModule), importing picked photos
 * (PhotoLibraryImportModule) and exporting files (FileExportModule). FolderDocumentsProvider
 * serves the temporary folder under content URIs: a document URI reads or writes a file in that
 * folder, and the tree URI stands for the folder itself. Script lines starting with share and
 * result stand in for incoming share intents and activity results. Each module either resolves,
 * rejects, or prints that it started an activity with the named action.
 */
package com.cyvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.cyvarix.app.start.FolderDocumentsProvider;
import com.cyvarix.app.start.Script;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
  /**
   * DOCUMENTS + "cat.png" addresses the file that write("cat.png", ...) created in the temporary
   * folder.
   */
  private static final String DOCUMENTS = "content://" + FolderDocumentsProvider.AUTHORITY + "/document/";
  /**
   * The tree URI for the temporary folder itself; saveFiles uses it as the chosen directory.
   */
  private static final String TREE = "content://" + FolderDocumentsProvider.AUTHORITY + "/tree/root";

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private File write(String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    Files.writeString(file.toPath(), text);
    return file;
  }

  private static String read(String path) throws Exception {
    return Files.readString(new File(path).toPath());
  }

  /**
   * Requires the prefix, then parses the rest of the printed line as a JSON object.
   */
  private static JSONObject after(String prefix, String printed) throws Exception {
    assertTrue(printed, printed.startsWith(prefix));
    return new JSONObject(printed.substring(prefix.length()));
  }

  @Test
  public void aShareThatLaunchedTheAppIsKeptForConsumePendingShareOnce() throws Exception {
    write("cat.png", "cat");
    Intent launch = new Intent(Intent.ACTION_SEND).setType("image/png")
        .putExtra(Intent.EXTRA_STREAM, Uri.parse(DOCUMENTS + "cat.png"));
    // The share intent is the one the activity is launched with, so it is held as pending instead
    // of being sent as an event.
    Script script = new Script(folder.getRoot(), launch);

    JSONObject share = after("resolve ", script.run("ExternalPhotoShareModule.consumePendingShare()"));
    assertEquals(false, share.getBoolean("truncated"));
    String path = share.getJSONArray("paths").getString(0);
    // The shared file is copied into the app's files under Snaparoid/ExternalShares with a
    // generated name that keeps the .png extension.
    assertTrue(path, path.matches(".*/files/Snaparoid/ExternalShares/shared-[^/]+\\.png"));
    assertEquals("cat", read(path));
    // A pending share is handed out once; the second call gets null.
    assertEquals("resolve null", script.run("ExternalPhotoShareModule.consumePendingShare()"));
  }

  @Test
  public void aShareWhileRunningReachesTheListenerWithAtMostNineImages() throws Exception {
    StringBuilder uris = new StringBuilder();
    // Builds ten file URIs, each preceded by a space, to append after the share type.
    for (int i = 0; i < 10; i++) uris.append(' ').append(Uri.fromFile(write("p" + i + ".jpg", "photo " + i)));
    Script script = new Script(folder.getRoot(), null);
    script.run("ExternalPhotoShareModule.addListener(\"externalPhotoShareReceived\")");

    // A text/plain share is ignored: no event is printed.
    assertEquals("", script.run("share text/plain" + uris));
    // Of the ten images only nine are copied, and truncated is true; the share goes to the
    // listener as an event and is not also kept as pending.
    JSONObject share = after("event externalPhotoShareReceived ", script.run("share image/jpeg" + uris));
    assertEquals(true, share.getBoolean("truncated"));
    JSONArray paths = share.getJSONArray("paths");
    assertEquals(9, paths.length());
    assertEquals("photo 0", read(paths.getString(0)));
    assertEquals("resolve null", script.run("ExternalPhotoShareModule.consumePendingShare()"));

    // A file inside the app's own files directory is refused: no event is sent and nothing is kept
    // as pending.
    File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.jpg");
    Files.writeString(own.toPath(), "private");
    assertEquals("", script.run("share image/jpeg " + Uri.fromFile(own)));
    assertEquals("resolve null", script.run("ExternalPhotoShareModule.consumePendingShare()"));
  }

  @Test
  public void pickPhotosImportsUnderFreeNamesResolvesEmptyOnCancelAndRefusesASecondPicker() throws Exception {
    write("cat.jpg", "cat");
    Script script = new Script(folder.getRoot(), null);
    assertEquals("started android.provider.action.PICK_IMAGES", script.run("PhotoLibraryImportModule.pickPhotos()"));
    // A second pickPhotos while the first picker is still open is rejected with picker_busy.
    assertEquals("reject picker_busy A photo import is already in progress.", script.run("PhotoLibraryImportModule.pickPhotos()"));
    String printed = script.run("result ok " + DOCUMENTS + "cat.jpg");
    JSONObject first = new JSONArray(printed.substring("resolve ".length())).getJSONObject(0);
    // The import keeps the source's name under Snaparoid/Imports, and originalImportUri echoes the
    // picked URI.
    assertTrue(first.getString("path").endsWith("/files/Snaparoid/Imports/cat.jpg"));
    assertEquals(DOCUMENTS + "cat.jpg", first.getString("originalImportUri"));
    assertEquals("cat", read(first.getString("path")));

    script.run("PhotoLibraryImportModule.pickPhotos()");
    // cat.jpg is already taken, so two further imports of the same name become cat_1.jpg and
    // cat_2.jpg, in order.
    printed = script.run("result ok " + DOCUMENTS + "cat.jpg " + DOCUMENTS + "cat.jpg");
    JSONArray again = new JSONArray(printed.substring("resolve ".length()));
    assertTrue(again.getJSONObject(0).getString("path").endsWith("/Imports/cat_1.jpg"));
    assertTrue(again.getJSONObject(1).getString("path").endsWith("/Imports/cat_2.jpg"));

    script.run("PhotoLibraryImportModule.pickPhotos()");
    // Cancelling resolves an empty array rather than rejecting.
    assertEquals("resolve []", script.run("result cancel"));
  }

  @Test
  public void saveFileWritesTheChosenDocumentResolvesFalseOnCancelAndNeedsTheSource() throws Exception {
    File source = write("photo.jpg", "jpeg bytes");
    Script script = new Script(folder.getRoot(), null);
    String save = "FileExportModule.saveFile(\"" + Uri.fromFile(source) + "\", \"image/jpeg\", \"chosen.jpg\")";
    assertEquals("started android.intent.action.CREATE_DOCUMENT", script.run(save));
    // The document chosen from CREATE_DOCUMENT receives the source's bytes, which land in the
    // temporary folder.
    assertEquals("resolve true", script.run("result ok " + DOCUMENTS + "chosen.jpg"));
    assertEquals("jpeg bytes", read(folder.getRoot() + "/chosen.jpg"));

    script.run(save);
    assertEquals("resolve false", script.run("result cancel"));
    // A missing source is rejected at once, without starting a picker.
    assertEquals("reject file_not_found The exported image could not be found.",
        script.run("FileExportModule.saveFile(\"" + folder.getRoot() + "/gone.jpg\", \"image/jpeg\", \"gone.jpg\")"));
  }

  @Test
  public void saveFilesCreatesEachFileInTheChosenTreeAndRefusesUnequalLists() throws Exception {
    File photos = folder.newFolder("photos");
    Files.writeString(new File(photos, "a.jpg").toPath(), "first");
    Files.writeString(new File(photos, "b.png").toPath(), "second");
    Script script = new Script(folder.getRoot(), null);
    assertEquals("started android.intent.action.OPEN_DOCUMENT_TREE", script.run("FileExportModule.saveFiles([\""
        + photos + "/a.jpg\", \"" + photos + "/b.png\"], [\"image/jpeg\", \"image/png\"], [\"one.jpg\", \"two.png\"])"));
    // Each file is created in the chosen tree under its given name, and the promise resolves with
    // the count, 2.
    assertEquals("resolve 2", script.run("result ok " + TREE));
    assertEquals("first", read(folder.getRoot() + "/one.jpg"));
    assertEquals("second", read(folder.getRoot() + "/two.png"));

    String invalid = "reject invalid_files The batch export file list is invalid.";
    // Empty lists and lists of unequal length are both rejected with invalid_files.
    assertEquals(invalid, script.run("FileExportModule.saveFiles([], [], [])"));
    assertEquals(invalid, script.run("FileExportModule.saveFiles([\"" + photos + "/a.jpg\"], [\"image/jpeg\", \"image/png\"], [\"one.jpg\"])"));
  }
}
