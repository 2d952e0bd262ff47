/*
 * Replaces Robolectric's PdfDocument with a working one for the tests. startPage opens a white
 * page bitmap, and only one page can be open at a time. finishPage files that bitmap with its
 * PageInfo. writeTo turns the filed pages, in order, into a PDF. close only sets a flag, after
 * which starting or finishing a page, or writing, throws IllegalStateException.
 */
package com.selletix.android.pu.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's PDF engine behind android.graphics.pdf.PdfDocument (and PrintedPdfDocument, which
 * wraps it), which Robolectric does not have (its document is closed as soon as it is made). Each
 * page's canvas draws into a white bitmap of the page's size; writeTo writes a PDF 1.4 file with
 * one page per finished page, the page's picture as a JPEG image filling it.
 */
@Implements(PdfDocument.class)
public class PhonePdfEngine {
    /**
     * pages and pictures grow together in finishPage, so index i of each describes the same page.
     */
    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private final List<Bitmap> pictures = new ArrayList<>();
    /**
     * Non-null only between startPage and the matching finishPage.
     */
    private Bitmap currentPicture;
    private boolean closed;

    /**
     * An empty constructor leaves the document open, instead of closed as soon as it is made.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) throws Exception {
        checkOpen();
        if (currentPicture != null) {
            throw new IllegalStateException("Previous page not finished!");
        }
        currentPicture = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        currentPicture.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(currentPicture);
        // Clipping and then moving the origin makes drawing at (0, 0) land at the content
        // rectangle's top-left, and nothing drawn reaches the margins.
        canvas.clipRect(pageInfo.getContentRect());
        canvas.translate(pageInfo.getContentRect().left, pageInfo.getContentRect().top);
        // Page's constructor is not public, so it is reached by reflection.
        Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        page.setAccessible(true);
        return page.newInstance(canvas, pageInfo);
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) throws Exception {
        checkOpen();
        // Page's own finish method is not public either; it runs before the page is filed.
        Method finish = PdfDocument.Page.class.getDeclaredMethod("finish");
        finish.setAccessible(true);
        finish.invoke(page);
        pages.add(page.getInfo());
        pictures.add(currentPicture);
        currentPicture = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return Collections.unmodifiableList(pages);
    }

    @Implementation
    protected void close() {
        // The filed pictures are kept, but writeTo refuses to run afterwards.
        closed = true;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        checkOpen();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        // Objects: 1 catalog, 2 page tree, then for page i: 3+3i page, 4+3i image, 5+3i contents.
        StringBuilder kids = new StringBuilder();
        // For two pages this gives "3 0 R 6 0 R ".
        for (int i = 0; i < pictures.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pictures.size() + " >>");
        for (int i = 0; i < pictures.size(); i++) {
            Bitmap picture = pictures.get(i);
            int width = picture.getWidth();
            int height = picture.getHeight();
            // The MediaBox uses the bitmap's pixel size as PDF points, so the page is as large as
            // the picture.
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height
                    + "] /Resources << /XObject << /Page " + (4 + 3 * i) + " 0 R >> >> /Contents " + (5 + 3 * i) + " 0 R >>");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            // The image object is written here instead of through object() because its stream
            // holds binary JPEG bytes. Its number is still offsets.size() after the add, so page
            // 0's image is object 4.
            offsets.add(pdf.size());
            write(pdf, offsets.size() + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>\nstream\n");
            jpeg.writeTo(pdf);
            write(pdf, "\nendstream\nendobj\n");
            // The cm operator scales the unit square to the full page, and Do draws the image that
            // the page's resources name /Page.
            String draw = "q " + width + " 0 0 " + height + " 0 0 cm /Page Do Q";
            object(pdf, offsets, "<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream");
        }
        int xref = pdf.size();
        // The count includes the free entry for object 0. Each entry is exactly 20 bytes: a
        // 10-digit offset, a space, a 5-digit generation, " n " and a newline.
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        // The PDF is built in memory so the recorded offsets are byte positions from the file's
        // start. Only then is it copied to the caller's stream.
        pdf.writeTo(out);
        out.flush();
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) throws IOException {
        // An object's number is its position in offsets counting from 1, so objects must be
        // written in the order the numbering in writeTo assumes.
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        // ISO-8859-1 writes one byte per character, so a string's length equals the bytes it adds
        // to the offsets and to the /Length values.
        pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
