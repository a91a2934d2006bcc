package com.ixnotix.electricitytohire;

import com.facebook.react.bridge.JavaOnlyMap;
import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Job 12: openPdfView downloads the file at the url into the cache as temp.pdf and shows it. */
public class PdfTest extends JsHostTest {

    PDFView open(String url) throws Exception {
        ((ReactNativeRouterModule) module("NativeRouterModule")).openPdfView(JavaOnlyMap.of("url", url));
        PDFView view = Robolectric.buildActivity(PdfActivity.class, nextStartedActivity()).setup().get().findViewById(R.id.pdfview);
        waitFor(() -> view.getLoadedFile() != null);
        return view;
    }

    @Test
    public void downloadsIntoCacheAndShowsIt() throws Exception {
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

        Files.write(new File(app.getCacheDir(), "temp.pdf").toPath(), new byte[]{1});
        assertFalse(open(new File("/nonexistent/job12.pdf").toURI().toString()).getLoadedFile().exists());
    }
}
