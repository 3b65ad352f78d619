/*
 * Crops and composites camera captures for React Native on background threads. cropCenterSquare
 * and compositeDualCapture each start a new Thread, load inputs through loadNormalizedBitmap so
 * EXIF orientation is already applied, draw the result, write it with saveBitmap as a JPEG in the
 * app cache, and resolve the promise with that file's absolute path. drawAspectFill covers and
 * clips a target rectangle for both split halves and the picture-in-picture inset. An exception
 * inside a thread rejects the promise with a method-specific code.
 */
package com.cyvarix.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SnaparoidImageCropperModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  public SnaparoidImageCropperModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "SnaparoidImageCropper";
  }

  /**
   * Maps a frame drawn over the preview onto the captured image and cuts that region out. Example:
   * a 3000x4000 photo under a 390x844 preview gives scale 7.692, displayedTop 1246, and a 350x350
   * frame at (20, 200) becomes a 2692x2692 crop starting at (153, 292).
   */
  @ReactMethod
  public final void cropCenterSquare(final String inputPath, final ReadableMap cropData, final Promise promise) {
    new Thread(() -> {
      try {
        final Bitmap original = loadNormalizedBitmap(inputPath);
        if (original == null) {
          promise.reject("image_load_failed", "Could not load captured image for cropping.");
          return;
        }

        final double imageWidth = original.getWidth();
        final double imageHeight = original.getHeight();
        final double containerWidth = cropData.getDouble("previewWidth");
        final double containerHeight = cropData.getDouble("previewHeight");
        final double frameX = cropData.getDouble("frameX");
        final double frameY = cropData.getDouble("frameY");
        final double frameWidth = cropData.getDouble("frameWidth");
        final double frameHeight = cropData.getDouble("frameHeight");

        // Zero preview sizes would divide by zero in the scale; zero frame sizes would request an
        // empty region.
        if (containerWidth <= 0 || containerHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) {
          promise.reject("invalid_crop_data", "Crop data has invalid dimensions.");
          return;
        }

        // The larger ratio makes the preview, measured in image pixels, at least as big as the
        // image on both axes, so the image sits fitted and centred with non-negative margins.
        final double scale = Math.max(imageWidth / containerWidth, imageHeight / containerHeight);
        final double displayedWidth = containerWidth * scale;
        final double displayedHeight = containerHeight * scale;
        final double displayedLeft = (displayedWidth - imageWidth) / 2.0;
        final double displayedTop = (displayedHeight - imageHeight) / 2.0;

        // Frame edges falling in a margin are clamped to the image edge, and sizes are capped so
        // the region ends inside the image.
        final double sourceX = Math.max(0, frameX * scale - displayedLeft);
        final double sourceY = Math.max(0, frameY * scale - displayedTop);
        final double sourceWidth = Math.min(imageWidth - sourceX, frameWidth * scale);
        final double sourceHeight = Math.min(imageHeight - sourceY, frameHeight * scale);

        // The int casts drop fractions. createBitmap may return original itself for a whole-image
        // region, hence the identity checks before recycling.
        Bitmap cropped = Bitmap.createBitmap(
          original,
          (int) sourceX,
          (int) sourceY,
          (int) sourceWidth,
          (int) sourceHeight
        );

        // Rotate the cropped bitmap based on device orientation.
        final String deviceOrientation = cropData.hasKey("deviceOrientation")
            ? cropData.getString("deviceOrientation")
            : null;

        // landscape-left turns the crop 90 degrees clockwise and landscape-right 270, swapping its
        // width and height; a missing key or any other value leaves it unrotated.
        if ("landscape-left".equals(deviceOrientation) || "landscape-right".equals(deviceOrientation)) {
          final float rotation = "landscape-left".equals(deviceOrientation) ? 90f : 270f;
          final Matrix rotationMatrix = new Matrix();
          rotationMatrix.postRotate(rotation);
          final Bitmap rotated = Bitmap.createBitmap(
            cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), rotationMatrix, true
          );
          // Frees the unrotated crop only when createBitmap produced a distinct bitmap.
          if (!rotated.equals(cropped)) cropped.recycle();
          cropped = rotated;
        }

        // Saving comes before recycling because compress reads the pixels; original is freed last
        // as cropped may be the same object.
        final String outputPath = saveBitmap(cropped, "snaparoid_cropped");
        if (!cropped.equals(original)) cropped.recycle();
        original.recycle();
        promise.resolve(outputPath);
      } catch (Exception error) {
        promise.reject("crop_failed", error.getMessage(), error);
      }
    }).start();
  }

  /**
   * Draws two captures into one image of the requested size, side by side, stacked, or as a shaped
   * inset over a full-frame background. The secondary image is always mirrored, and dualSwapOrder
   * picks which image is background or first half.
   */
  @ReactMethod
  public final void compositeDualCapture(
    final String primaryPath,
    final String secondaryPath,
    final ReadableMap options,
    final Promise promise
  ) {
    new Thread(() -> {
      try {
        final Bitmap primary = loadNormalizedBitmap(primaryPath);
        final Bitmap secondary = loadNormalizedBitmap(secondaryPath);
        if (primary == null || secondary == null) {
          promise.reject("image_load_failed", "Could not load dual camera images for compositing.");
          return;
        }

        // Horizontally mirror the secondary image.
        final Matrix mirrorMatrix = new Matrix();
        // preScale(-1, 1) flips x; createBitmap shifts the flipped bounds back to the origin,
        // keeping the source size.
        mirrorMatrix.preScale(-1f, 1f);
        final Bitmap mirroredSecondary = Bitmap.createBitmap(
          secondary, 0, 0, secondary.getWidth(), secondary.getHeight(), mirrorMatrix, false
        );
        if (!mirroredSecondary.equals(secondary)) secondary.recycle();

        // Sizes are truncated to whole pixels, so 0.9 becomes 0 and is rejected below.
        final int outputWidth = (int) options.getDouble("width");
        final int outputHeight = (int) options.getDouble("height");
        if (outputWidth <= 0 || outputHeight <= 0) {
          promise.reject("invalid_composite_size", "Composite size has invalid dimensions.");
          return;
        }

        // Absent keys take defaults; an unrecognised layout falls to the picture-in-picture
        // branch, since only the two split names are matched.
        final String layout = options.hasKey("dualLayout")
          ? options.getString("dualLayout")
          : "picture-in-picture";
        final String shape = options.hasKey("pipShape") ? options.getString("pipShape") : "circle";
        final String corner = options.hasKey("pipCorner") ? options.getString("pipCorner") : "bottom-right";
        final String pipSize = options.hasKey("pipSize") ? options.getString("pipSize") : "medium";
        final String pipOrientation = options.hasKey("pipOrientation") ? options.getString("pipOrientation") : "portrait";
        final boolean dualSwapOrder = options.hasKey("dualSwapOrder") && options.getBoolean("dualSwapOrder");
        final Bitmap backgroundBitmap = dualSwapOrder ? mirroredSecondary : primary;
        final Bitmap insetBitmap = dualSwapOrder ? primary : mirroredSecondary;

        final Bitmap output = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.WHITE);

        final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        if ("split-vertical".equals(layout)) {
          // With an odd width the right half takes the extra column, e.g. 1081 splits into 540 and
          // 541.
          final int half = outputWidth / 2;
          drawAspectFill(canvas, backgroundBitmap, new Rect(0, 0, half, outputHeight), bitmapPaint);
          drawAspectFill(canvas, insetBitmap, new Rect(half, 0, outputWidth, outputHeight), bitmapPaint);
        } else if ("split-horizontal".equals(layout)) {
          final int half = outputHeight / 2;
          drawAspectFill(canvas, backgroundBitmap, new Rect(0, 0, outputWidth, half), bitmapPaint);
          drawAspectFill(canvas, insetBitmap, new Rect(0, half, outputWidth, outputHeight), bitmapPaint);
        } else {
          drawAspectFill(canvas, backgroundBitmap, new Rect(0, 0, outputWidth, outputHeight), bitmapPaint);

          // small gives 82%, large 118%, any other value 100%.
          final float sizeMultiplier = "small".equals(pipSize) ? 0.82f : "large".equals(pipSize) ? 1.18f : 1f;

          // Portrait swaps width and height for rectangle PIP
          final int pipWidth;
          final int pipHeight;
          // A 1080-wide medium output gives sides of 410 and 302; landscape makes it 410 wide by
          // 302 tall, any other orientation 302 by 410.
          if ("rectangle".equals(shape)) {
            final float longDimension = outputWidth * 0.38f * sizeMultiplier;
            final float shortDimension = outputWidth * 0.28f * sizeMultiplier;
            pipWidth = (int) ("landscape".equals(pipOrientation) ? longDimension : shortDimension);
            pipHeight = (int) ("landscape".equals(pipOrientation) ? shortDimension : longDimension);
          } else {
            // Circle and any unrecognised shape get a square of 34% of the width, e.g. 367 px for
            // 1080.
            pipWidth = pipHeight = (int) (outputWidth * 0.34f * sizeMultiplier);
          }
          // 3.5% of the width with a 10-pixel floor: 1080 gives 37, while 200 gives 7, raised to
          // 10.
          final int margin = Math.max((int) (outputWidth * 0.035f), 10);
          // Left corners sit a margin from the left, center is centred, and any other value,
          // unknown included, hugs the right edge.
          int pipLeft = "bottom-left".equals(corner) || "top-left".equals(corner)
            ? margin
            : "center".equals(corner) ? (outputWidth - pipWidth) / 2 : outputWidth - pipWidth - margin;
          // Only the bottom corners sit at the bottom and center is centred, so an unknown corner
          // lands top-right. A 367 px circle at bottom-right in 1080x1920 starts at (676, 1516).
          int pipTop = "bottom-left".equals(corner) || "bottom-right".equals(corner)
            ? outputHeight - pipHeight - margin
            : "center".equals(corner) ? (outputHeight - pipHeight) / 2 : margin;
          final Rect pipRect = new Rect(pipLeft, pipTop, pipLeft + pipWidth, pipTop + pipHeight);

          final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          maskPaint.setColor(Color.BLACK);

          final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          strokePaint.setColor(Color.argb(230, 255, 255, 255));
          strokePaint.setStyle(Paint.Style.STROKE);
          // Scales with width relative to 393 px, floored at 1.5: 1080 wide gives about 4.12.
          strokePaint.setStrokeWidth(Math.max(1.5f, outputWidth / 393f * 1.5f));

          // Any shape other than circle, rectangle included, is masked as a rounded rectangle with
          // radius 2% of the width.
          if (!"circle".equals(shape)) {
            final float radius = outputWidth * 0.02f;
            // A transparent full-size layer gets an opaque mask shape first; SRC_IN then keeps the
            // inset image only where the mask has alpha, giving anti-aliased shaped edges.
            final Bitmap inset = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            final Canvas insetCanvas = new Canvas(inset);
            insetCanvas.drawRoundRect(new RectF(pipRect), radius, radius, maskPaint);
            // Set only after the mask is drawn; set earlier, the mask would be composited with
            // SRC_IN onto an empty layer and leave nothing.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawAspectFill(insetCanvas, insetBitmap, pipRect, maskPaint);
            // The layer goes over the background first, then the stroke on top to outline the
            // inset.
            canvas.drawBitmap(inset, 0, 0, bitmapPaint);
            inset.recycle();
            canvas.drawRoundRect(new RectF(pipRect), radius, radius, strokePaint);
          } else {
            final float radius = Math.min(pipWidth, pipHeight) / 2f;
            final Bitmap inset = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            final Canvas insetCanvas = new Canvas(inset);
            insetCanvas.drawCircle(pipRect.exactCenterX(), pipRect.exactCenterY(), radius, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawAspectFill(insetCanvas, insetBitmap, pipRect, maskPaint);
            canvas.drawBitmap(inset, 0, 0, bitmapPaint);
            inset.recycle();
            canvas.drawCircle(pipRect.exactCenterX(), pipRect.exactCenterY(), radius, strokePaint);
          }
        }

        // All three bitmaps are freed only after the JPEG is written; JavaScript receives the
        // path.
        final String outputPath = saveBitmap(output, "snaparoid_dual_composite");
        primary.recycle();
        mirroredSecondary.recycle();
        output.recycle();
        promise.resolve(outputPath);
      } catch (Exception error) {
        promise.reject("composite_failed", error.getMessage(), error);
      }
    }).start();
  }

  /**
   * Scales bitmap uniformly until it covers dst, centred, and clips it to dst, so a split half
   * shows only its own image. Example: 4000x3000 into 540x1920 draws 2560x1920 starting at x =
   * -1010.
   */
  private void drawAspectFill(Canvas canvas, Bitmap bitmap, Rect dst, Paint paint) {
    final float srcRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
    final float dstRatio = (float) dst.width() / (float) dst.height();
    float drawWidth = dst.width();
    float drawHeight = dst.height();
    // A source wider than the target keeps the target height and overflows sideways, otherwise it
    // overflows vertically. A 3000x4000 photo into 1080x1920 (ratios 0.75 and 0.5625) draws
    // 1440x1920 from x = -180.
    if (srcRatio > dstRatio) {
      drawWidth = drawHeight * srcRatio;
    } else {
      drawHeight = drawWidth / srcRatio;
    }
    final float left = dst.left + (dst.width() - drawWidth) / 2f;
    final float top = dst.top + (dst.height() - drawHeight) / 2f;
    // save and restore scope the clip to this draw, so later draws on the canvas, like the second
    // half or the stroke, stay unclipped.
    canvas.save();
    canvas.clipRect(dst);
    canvas.drawBitmap(bitmap, null, new RectF(left, top, left + drawWidth, top + drawHeight), paint);
    canvas.restore();
  }

  /**
   * Decodes a capture and bakes its EXIF orientation into the pixels, so callers see an upright
   * image. Returns null for a missing or undecodable file; an IOException from reading EXIF
   * propagates to the caller's catch.
   */
  private Bitmap loadNormalizedBitmap(final String inputPath) throws IOException {
    final File sourceFile = new File(inputPath.replace("file://", ""));
    if (!sourceFile.exists()) return null;

    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    final Bitmap original = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
    if (original == null) return null;

    final ExifInterface exif = new ExifInterface(sourceFile.getAbsolutePath());
    final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    final Matrix matrix = new Matrix();

    // Rotations are clockwise. Flips use preScale so they apply before the rotation, and a
    // vertical flip is built as a horizontal flip plus 180 degrees. A horizontal flip then 270
    // degrees is the transpose, and then 90 degrees the transverse.
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        matrix.postRotate(90);
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        matrix.postRotate(180);
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        matrix.postRotate(270);
        break;
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
        matrix.preScale(-1f, 1f);
        break;
      case ExifInterface.ORIENTATION_FLIP_VERTICAL:
        matrix.preScale(-1f, 1f);
        matrix.postRotate(180);
        break;
      case ExifInterface.ORIENTATION_TRANSPOSE:
        matrix.preScale(-1f, 1f);
        matrix.postRotate(270);
        break;
      case ExifInterface.ORIENTATION_TRANSVERSE:
        matrix.preScale(-1f, 1f);
        matrix.postRotate(90);
        break;
      default:
        break;
    }

    if (matrix.isIdentity()) {
      return original;
    }

    // The true flag filters while rotating; the matrix is not the identity, so a separate bitmap
    // results and the decoded one is freed.
    final Bitmap transformed = Bitmap.createBitmap(
      original,
      0,
      0,
      original.getWidth(),
      original.getHeight(),
      matrix,
      true
    );
    original.recycle();
    return transformed;
  }

  private String saveBitmap(final Bitmap bitmap, final String prefix) throws IOException {
    final File outputFile = new File(reactContext.getCacheDir(), prefix + "-" + System.currentTimeMillis() + ".jpg");
    try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
      // JPEG at quality 95 drops alpha; try-with-resources closes the stream even when writing
      // fails.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
    }
    return outputFile.getAbsolutePath();
  }
}
