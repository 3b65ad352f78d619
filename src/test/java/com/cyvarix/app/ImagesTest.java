/*
 * Tests the image work of SnaparoidImageCropper, which crops a photo to a frame and composites
 * dual captures, and of PrintExport, which builds a photo-book PDF. The image helper writes a JPEG
 * split into two colour halves. resolved runs a script line, requires a resolve with a quoted path
 * and decodes the file at that path. nearest sorts a pixel into one of four pure colours so that
 * JPEG error does not matter. Checks sample points away from colour seams and read the results
 * through these helpers.
 */
package com.cyvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.cyvarix.app.start.Script;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private Script script;

  @Before
  public void start() throws Exception {
    // Each test gets a new Script over its own temporary folder, so the files written by one test
    // never reach another.
    script = new Script(folder.getRoot(), null);
  }

  /** A JPEG whose left half is one colour and right half another. */
  private String image(String name, int width, int height, int left, int right) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(left);
    Paint paint = new Paint();
    paint.setColor(right);
    // The right-hand colour starts at half the width; for a 400-wide image it covers x 200 to 400.
    canvas.drawRect(width / 2f, 0, width, height, paint);
    File file = new File(folder.getRoot(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Even at quality 100 JPEG blurs the seam, which is why the checks classify pixels with
      // nearest and sample away from the middle.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
    return file.getPath();
  }

  private Bitmap resolved(String line) throws Exception {
    String printed = script.run(line);
    assertTrue(printed, printed.startsWith("resolve \""));
    // The printed form is resolve "path"; substring(9) drops the nine characters of resolve plus
    // the space and the opening quote, the end drops the closing quote, and the JSON-escaped \/ is
    // turned back into /.
    return BitmapFactory.decodeFile(printed.substring(9, printed.length() - 1).replace("\\/", "/"));
  }

  /** The colour a pixel is closest to, of red, green, blue and white. */
  private static int nearest(Bitmap bitmap, int x, int y) {
    // Uses squared RGB distance and ignores alpha; because the comparison is strict, a tie keeps
    // the colour listed first.
    int pixel = bitmap.getPixel(x, y);
    int best = 0;
    long bestDistance = Long.MAX_VALUE;
    for (int colour : new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE}) {
      long dr = Color.red(pixel) - Color.red(colour);
      long dg = Color.green(pixel) - Color.green(colour);
      long db = Color.blue(pixel) - Color.blue(colour);
      long distance = dr * dr + dg * dg + db * db;
      if (distance < bestDistance) {
        best = colour;
        bestDistance = distance;
      }
    }
    return best;
  }

  @Test
  public void cropAppliesExifMapsThePreviewFrameAndTurnsForLandscape() throws Exception {
    String photo = image("photo.jpg", 400, 300, Color.RED, Color.BLUE);
    ExifInterface exif = new ExifInterface(photo);
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();
    // Turned upright the photo is 300x400, red above blue; the 150x200 preview shows it at half
    // size, so the frame's lower half of the preview is the blue half of the photo.
    String crop = "SnaparoidImageCropper.cropCenterSquare(\"" + photo + "\", {\"previewWidth\": 150, \"previewHeight\": 200, "
        + "\"frameX\": 0, \"frameY\": 100, \"frameWidth\": 150, \"frameHeight\": 100%s})";
    Bitmap upright = resolved(String.format(crop, ""));
    // The 150x100 frame at y 100 in the half-size preview maps to 300x200 at y 200 in the upright
    // 300x400 photo.
    assertEquals(300, upright.getWidth());
    assertEquals(200, upright.getHeight());
    assertEquals(Color.BLUE, nearest(upright, 150, 100));

    // A landscape-left device orientation turns the result a quarter turn, so 300x200 becomes
    // 200x300.
    Bitmap turned = resolved(String.format(crop, ", \"deviceOrientation\": \"landscape-left\""));
    assertEquals(200, turned.getWidth());
    assertEquals(300, turned.getHeight());

    // A zero preview width gives invalid_crop_data, and a file that does not exist gives
    // image_load_failed.
    assertEquals("reject invalid_crop_data Crop data has invalid dimensions.", script.run(String.format(crop, "")
        .replace("\"previewWidth\": 150", "\"previewWidth\": 0")));
    assertEquals("reject image_load_failed Could not load captured image for cropping.",
        script.run(String.format(crop, "").replace("photo.jpg", "missing.jpg")));
  }

  @Test
  public void compositeSplitsOrInsetsTheMirroredSecondaryImage() throws Exception {
    String primary = image("primary.jpg", 100, 100, Color.RED, Color.RED);
    // The secondary image is green on the left and blue on the right, so the checks below show
    // whether it was mirrored.
    String secondary = image("secondary.jpg", 100, 100, Color.GREEN, Color.BLUE);
    String composite = "SnaparoidImageCropper.compositeDualCapture(\"" + primary + "\", \"" + secondary + "\", %s)";

    // In a 200x100 vertical split the primary fills the left half; the secondary fills the right
    // half mirrored, with blue at x 110 and green at x 190.
    Bitmap vertical = resolved(String.format(composite, "{\"width\": 200, \"height\": 100, \"dualLayout\": \"split-vertical\"}"));
    assertEquals(200, vertical.getWidth());
    assertEquals(Color.RED, nearest(vertical, 50, 50));
    assertEquals(Color.BLUE, nearest(vertical, 110, 50));
    assertEquals(Color.GREEN, nearest(vertical, 190, 50));
    // A landscape secondary fills its upright half and stays out of the primary's.
    String wide = image("wide.jpg", 200, 100, Color.GREEN, Color.BLUE);
    Bitmap upright = resolved(String.format(composite.replace(secondary, wide), "{\"width\": 200, \"height\": 200, \"dualLayout\": \"split-vertical\"}"));
    assertEquals(Color.RED, nearest(upright, 50, 100));

    // With the order swapped the secondary takes the top half, mirrored so that blue is at the
    // left, and the red primary takes the bottom half.
    Bitmap swapped = resolved(String.format(composite, "{\"width\": 100, \"height\": 200, \"dualLayout\": \"split-horizontal\", \"dualSwapOrder\": true}"));
    assertEquals(Color.BLUE, nearest(swapped, 10, 50));
    assertEquals(Color.RED, nearest(swapped, 50, 150));

    // A 200-wide circle inset is 68 px, 10 px from the bottom-right corner.
    Bitmap circle = resolved(String.format(composite, "{\"width\": 200, \"height\": 200}"));
    // The inset spans 122 to 190 on both axes (200 - 10 - 68 = 122) and is mirrored: blue at x
    // 135, green at x 177. Point (124,124) lies inside that square but 45 px from the centre
    // (156,156), beyond the 34 px radius, so it shows the red primary.
    assertEquals(Color.BLUE, nearest(circle, 135, 156));
    assertEquals(Color.GREEN, nearest(circle, 177, 156));
    assertEquals(Color.RED, nearest(circle, 124, 124));
    assertEquals(Color.RED, nearest(circle, 100, 100));

    // Large and landscape: 89x66 at the top-left margin.
    Bitmap inset = resolved(String.format(composite, "{\"width\": 200, \"height\": 200, \"pipShape\": \"rectangle\", "
        + "\"pipSize\": \"large\", \"pipOrientation\": \"landscape\", \"pipCorner\": \"top-left\"}"));
    // The inset spans x 10 to 99 and y 10 to 76: (20,70) is its blue mirrored left side, (90,20)
    // its green right side, and (20,80) and (102,20) fall just outside it.
    assertEquals(Color.BLUE, nearest(inset, 20, 70));
    assertEquals(Color.GREEN, nearest(inset, 90, 20));
    assertEquals(Color.RED, nearest(inset, 20, 80));
    assertEquals(Color.RED, nearest(inset, 102, 20));

    // A width of 0.5 counts as invalid, just like a zero dimension.
    assertEquals("reject invalid_composite_size Composite size has invalid dimensions.",
        script.run(String.format(composite, "{\"width\": 0.5, \"height\": 100}")));
  }

  @Test
  public void photoBookHasOnePagePerImageInOrderAtThePageSize() throws Exception {
    String red = image("red.jpg", 60, 80, Color.RED, Color.RED);
    String green = image("green.jpg", 60, 80, Color.GREEN, Color.GREEN);
    // The fractional width 300.2 yields a 300-point page, as the media box checks below show.
    String printed = script.run("PrintExport.createPdfFromImages([\"" + red + "\", \"" + green + "\"], 300.2, 400, \"Book\")");
    File cache = RuntimeEnvironment.getApplication().getCacheDir();
    // The PDF is named after the title and written to the app's cache directory; the printed path
    // is JSON-escaped.
    assertEquals("resolve \"" + new File(cache, "Book.pdf").getPath().replace("/", "\\/") + "\"", printed);

    try (PDDocument pdf = Loader.loadPDF(new File(cache, "Book.pdf"))) {
      assertEquals(2, pdf.getNumberOfPages());
      int[] colours = {Color.RED, Color.GREEN};
      for (int i = 0; i < 2; i++) {
        PDPage page = pdf.getPage(i);
        assertEquals(300, page.getMediaBox().getWidth(), 0);
        assertEquals(400, page.getMediaBox().getHeight(), 0);
        PDResources resources = page.getResources();
        // Takes the first XObject on the page as that page's image.
        PDImageXObject drawn = (PDImageXObject) resources.getXObject(resources.getXObjectNames().iterator().next());
        // Sampling (150,200) needs the embedded image to be at least 151x201 pixels, more than the
        // 60x80 source.
        int rgb = drawn.getImage().getRGB(150, 200);
        // Each channel is thresholded at 127 before comparing, so JPEG error cannot fail the test.
        assertEquals(Color.rgb(Color.red(colours[i]), Color.green(colours[i]), Color.blue(colours[i])),
            Color.rgb(Color.red(rgb) > 127 ? 255 : 0, Color.green(rgb) > 127 ? 255 : 0, Color.blue(rgb) > 127 ? 255 : 0));
      }
    }

    assertEquals("reject photo_book_empty At least one photo-book page is required.",
        script.run("PrintExport.createPdfFromImages([], 300, 400, \"Empty\")"));
    assertEquals("reject invalid_page_size The PDF page size is invalid.",
        script.run("PrintExport.createPdfFromImages([\"" + red + "\"], 300, 0.4, \"Flat\")"));
    // The failing page is counted from 1; the next line shows that no partial Broken.pdf is left
    // behind.
    assertEquals("reject photo_book_pdf_failed Could not create the photo-book PDF at page 2.",
        script.run("PrintExport.createPdfFromImages([\"" + red + "\", \"" + folder.getRoot() + "/gone.jpg\"], 300, 400, \"Broken\")"));
    assertFalse(new File(cache, "Broken.pdf").exists());
  }
}
