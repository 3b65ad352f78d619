// Stand-in for the device's PDF renderer, which does not run under Robolectric: a shadow of the
// PdfDocument members that the app calls. Each page is drawn into a bitmap of the page's size,
// one pixel a point, and writeTo writes the finished pages as a PDF through PDFBox.
package com.cyvarix.app.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
  private final List<Bitmap> finishedPages = new ArrayList<>();
  private Bitmap currentPage;

  @Implementation
  protected void __constructor__() {}

  @Implementation
  protected Page startPage(PageInfo pageInfo) {
    if (currentPage != null) throw new IllegalStateException("current page not finished!");
    currentPage = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
    return ReflectionHelpers.callConstructor(Page.class,
        ClassParameter.from(Canvas.class, new Canvas(currentPage)),
        ClassParameter.from(PageInfo.class, pageInfo));
  }

  /**
   * Unlike Android's, which throws for a null page or one that isn't current, this stub ignores
   * its argument and files whatever page is open.
   */
  @Implementation
  protected void finishPage(Page page) {
    finishedPages.add(currentPage);
    currentPage = null;
  }

  @Implementation
  protected void writeTo(OutputStream out) throws IOException {
    try (PDDocument document = new PDDocument()) {
      for (Bitmap bitmap : finishedPages) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        PDPage page = new PDPage(new PDRectangle(width, height));
        document.addPage(page);
        try (PDPageContentStream content = new PDPageContentStream(document, page)) {
          content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0, width, height);
        }
      }
      document.save(out);
    }
  }

  /**
   * Android's close also makes later calls throw; this stub only drops finished pages and stays
   * usable.
   */
  @Implementation
  protected void close() {
    finishedPages.clear();
  }
}
