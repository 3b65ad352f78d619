/*
 * Builds a multi-page PDF from image files for JavaScript, one image per page, and resolves with
 * the absolute path of the result in the app cache. Input checks run on the calling thread and
 * reject at once. Decoding, drawing and writing run on a new background thread, which settles the
 * same promise. Any failure deletes the partial file and reports the page it was working on.
 */
package com.cyvarix.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import kotlin.math.MathKt;

public final class PrintExportModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public PrintExportModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "PrintExport";
    }

    @ReactMethod
    public final void createPdfFromImages(
            ReadableArray imagePaths,
            double pageWidthPoints,
            double pageHeightPoints,
            String fileName,
            Promise promise) {
        // An empty list is rejected before any file is touched.
        if (imagePaths.size() == 0) {
            promise.reject("photo_book_empty", "At least one photo-book page is required.");
            return;
        }

        // Sizes are rounded to whole points, for example 595.3 becomes 595 and 0.4 becomes 0, so
        // the check below also catches sizes that round to zero.
        int pageWidth = MathKt.roundToInt(pageWidthPoints);
        int pageHeight = MathKt.roundToInt(pageHeightPoints);

        if (pageWidth <= 0 || pageHeight <= 0) {
            promise.reject("invalid_page_size", "The PDF page size is invalid.");
            return;
        }

        // getName drops any directory part, so "../out/book" becomes "book" and then "book.pdf".
        // The suffix check ignores case, so "Book.PDF" is kept as it is.
        String baseName = new File(fileName).getName();
        String sanitizedName =
                baseName.toLowerCase(Locale.ROOT).endsWith(".pdf") ? baseName : baseName + ".pdf";
        File destinationFile = new File(reactContext.getCacheDir(), sanitizedName);

        // The decode and write work runs on a new thread, and the promise is settled from that
        // thread.
        new Thread(() -> {
            PdfDocument document = new PdfDocument();
            // 1-based number of the page being processed, reported on failure
            int pageNumber = 0;

            try {
                // An older file with the same name is removed first, so a stale PDF is never
                // returned if the write later fails.
                if (destinationFile.exists() && !destinationFile.delete()) {
                    throw new IllegalStateException("Could not replace the existing PDF.");
                }

                int pageCount = imagePaths.size();
                for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                    // The number is set before the path and decode checks, so any failure,
                    // including a null path or an unreadable image, names its page. It is also
                    // passed to PageInfo as the page number.
                    pageNumber = pageIndex + 1;
                    String imagePath = imagePaths.getString(pageIndex);
                    if (imagePath == null) {
                        throw new IllegalArgumentException("Photo-book page " + pageNumber + " has no image path.");
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (bitmap == null) {
                        throw new IllegalArgumentException("Could not read photo-book page " + pageNumber + ".");
                    }

                    try {
                        PdfDocument.PageInfo pageInfo =
                                new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
                        PdfDocument.Page page = document.startPage(pageInfo);

                        try {
                            page.getCanvas().drawColor(Color.WHITE);
                            // A null source rect draws the whole bitmap stretched to fill the page
                            // rect. The aspect ratio is not kept, so a 3000x2000 image on a
                            // 595x842 page is distorted.
                            page.getCanvas().drawBitmap(
                                    bitmap,
                                    null,
                                    new Rect(0, 0, pageWidth, pageHeight),
                                    null);
                        } finally {
                            // finishPage sits in a finally block so the page is closed even if
                            // drawing throws, because PdfDocument needs each started page finished
                            // before close.
                            document.finishPage(page);
                        }
                    } finally {
                        // Each bitmap is recycled as soon as its page is drawn, so only one
                        // decoded image is held in memory at a time.
                        bitmap.recycle();
                    }
                }

                try (FileOutputStream outputStream = new FileOutputStream(destinationFile)) {
                    document.writeTo(outputStream);
                }

                promise.resolve(destinationFile.getAbsolutePath());
            } catch (Exception error) {
                // The partial or empty output file is removed so JavaScript never gets a broken
                // PDF path.
                destinationFile.delete();
                promise.reject(
                        "photo_book_pdf_failed",
                        "Could not create the photo-book PDF" + (pageNumber > 0 ? " at page " + pageNumber : "") + ".",
                        error);
            } finally {
                // The document is closed on both the success and failure paths to release its
                // native resources.
                document.close();
            }
        }).start();
    }
}
