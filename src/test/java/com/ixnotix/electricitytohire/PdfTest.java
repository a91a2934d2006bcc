/*
 * Drives openPdfView on the router module and checks the PdfActivity it starts. A readable url is
 * copied into the cache as temp.pdf and loaded in the viewer. A map with no url starts nothing. A
 * failed download shows no file and removes any earlier temp.pdf. The open helper waits on the
 * activity's background handler, then drains the main looper, so the viewer's state is final
 * before it is read.
 */
package com.ixnotix.electricitytohire;

import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: openPdfView downloads the file at the url into the cache as temp.pdf and shows it. */
public class PdfTest extends JsHostTest {

    /** Opens the url and returns the viewer once the download has ended and its result is shown. */
    PDFView open(String url) throws Exception {
        ((ReactNativeRouterModule) module("NativeRouterModule")).openPdfView(JavaOnlyMap.of("url", url));
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, nextStartedActivity()).setup().get();
        CountDownLatch downloaded = new CountDownLatch(1);
        // A Handler runs its messages in the order they were posted, so this countdown can only
        // run after the download task queued ahead of it.
        pdf.subHandler.post(downloaded::countDown); // runs after the download task
        downloaded.await(10, TimeUnit.SECONDS);
        // The viewer is updated through the main looper, so queued main-thread work must run
        // before the loaded file is read.
        shadowOf(Looper.getMainLooper()).idle();
        return pdf.findViewById(R.id.pdfview);
    }

    @Test
    public void downloadsIntoCacheAndShowsIt() throws Exception {
        // The test compares bytes only, so any small PDF-shaped body will do.
        byte[] pdf = "%PDF-1.4\n1 0 obj << >> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        File source = File.createTempFile("job12", ".pdf");
        Files.write(source.toPath(), pdf);
        File shown = open(source.toURI().toString()).getLoadedFile();
        assertEquals(new File(app.getCacheDir(), "temp.pdf"), shown);
        assertArrayEquals(pdf, Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void noUrlOpensNothingAndFailedDownloadShowsNoEarlierFile() throws Exception {
        ((ReactNativeRouterModule) module("NativeRouterModule")).openPdfView(new JavaOnlyMap());
        assertNull(nextStartedActivity());

        File earlier = new File(app.getCacheDir(), "temp.pdf");
        Files.write(earlier.toPath(), new byte[]{1});
        assertNull(open(new File("/nonexistent/job12.pdf").toURI().toString()).getLoadedFile());
        // The one-byte file written above is deleted by the failed download, so a stale temp.pdf
        // can never be shown in place of the requested one.
        assertFalse(earlier.exists());
    }
}
