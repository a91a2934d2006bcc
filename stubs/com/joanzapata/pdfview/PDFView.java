/*
 * In Configurator, showMinimap and defaultPage are stored but never read, so load() shows the same
 * placeholder whatever they hold, whereas the real viewer opens the document at the default page.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Stand-in for the AndroidPdfViewer PDFView (a renderer): it renders nothing. load() records the
 * file and shows a placeholder line with its name and size.
 */
public class PDFView extends FrameLayout {

    File loadedFile;
    final TextView placeholder;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder = new TextView(context);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * The file of the last load(), or null before any.
     */
    public File getLoadedFile() {
        return loadedFile;
    }

    void load(File file) {
        loadedFile = file;
        if (file == null) {
            placeholder.setText("");
        } else if (file.exists()) {
            placeholder.setText(file.getName() + " (" + file.length() + " bytes)");
        } else {
            placeholder.setText(file.getName() + " (not found)");
        }
    }

    public class Configurator {

        final File file;
        boolean showMinimap;
        int defaultPage;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator showMinimap(boolean showMinimap) {
            this.showMinimap = showMinimap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public void load() {
            PDFView.this.load(file);
        }
    }
}
