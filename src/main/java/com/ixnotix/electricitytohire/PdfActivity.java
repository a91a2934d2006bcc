/*
 * Downloads a PDF from a URL into the app cache as temp.pdf and shows it in a PDFView. onCreate
 * takes the URL from the extras or saved state, deletes any earlier temp.pdf and passes the URL to
 * downloadFileFromUrl. That method starts one background HandlerThread on first use and posts the
 * download to it. doDownloadTask streams the bytes into the file and, after a complete copy, posts
 * pdfLoad back to the main-thread handler. onDestroy quits the background thread.
 */
package com.ixnotix.electricitytohire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ixnotix.electricitytohire.network.Api;
import com.joanzapata.pdfview.PDFView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PdfActivity extends AppCompatActivity {

    /**
     * Key shared by the launch extras and the saved state, so a recreated activity downloads the
     * same URL again.
     */
    static final String ARGS_URL_STR = "pdfurl";

    public static Intent newInstance(Context context, String url) {
        Intent intent = new Intent(context, PdfActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(ARGS_URL_STR, url);
        intent.putExtras(bundle);

        return  intent;
    }


    PDFView pdfView;

    String pdfUrl;

    URLConnection urlConnection;
    File destineFile;
    File parentFile;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper.
     */
    Handler mHandler = new Handler();
    /**
     * Started lazily in downloadFileFromUrl and quit in onDestroy.
     */
    HandlerThread handlerThread = new HandlerThread("download");

    /**
     * Stays null until the first download; the check in downloadFileFromUrl uses it to start the
     * thread only once, since starting a thread twice throws IllegalThreadStateException.
     */
    Handler subHandler;

    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        Toolbar actionBar = findViewById(R.id.toolbar);

        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle data;

        if(savedInstanceState == null) {
            data = getIntent().getExtras();
        }
        else {
            data = savedInstanceState;
        }

        pdfUrl = data.getString(ARGS_URL_STR);
        pdfView = findViewById(R.id.pdfview);
        parentFile = getCacheDir();
        // A fixed name, so every download overwrites the same cache file.
        destineFile = new File(parentFile, "temp.pdf");

        // Removes a file left by an earlier viewing before the new download writes it.
        if(destineFile.exists()) {
            destineFile.delete();
        }

        downloadFileFromUrl(pdfUrl);
    }

    void downloadFileFromUrl(final String url) {

        if(subHandler == null) {
            handlerThread.start();
            subHandler = new DownloadTask(handlerThread.getLooper());
        }

        // Posted tasks run one at a time, in order, on the download thread.
        subHandler.post(new Runnable() {
            @Override
            public void run() {
                doDownloadTask(url);
            }
        });
    }

    @WorkerThread
    void doDownloadTask(String url) {

        InputStream input = null;
        OutputStream output = null;
        boolean downloaded = false;
        try {
            URL src = new URL(url);
            urlConnection = src.openConnection();

            urlConnection.getContentLength();

            // download the file
            input = new BufferedInputStream(urlConnection.getInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destineFile));

            // A 1 KB buffer; each read may fill less, so only count bytes are written.
            byte data[] = new byte[1024];

            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            downloaded = true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Both streams are closed even after a failure; closing the buffered output flushes
            // the last bytes before pdfLoad reads the file.
            try {
                if(input != null)
                    input.close();

                if(output != null)
                    output.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            // pdfLoad is posted to the main thread only after a complete download, since the
            // viewer throws on a missing file. PDFView must be touched on the main thread.
            if (downloaded) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pdfLoad();
                    }
                });
            }
        }
    }

    /**
     * Opens the downloaded file at the first page with the minimap hidden.
     */
    void pdfLoad() {
        pdfView.fromFile(destineFile)
                .showMinimap(false)
                .defaultPage(0)
                .load();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString(ARGS_URL_STR, pdfUrl);

        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Quitting the looper discards downloads still waiting in the queue.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerThread.quit();
    }

    /**
     * Handler bound to the download looper; work arrives as posted Runnables, so handleMessage
     * adds nothing.
     */
    class DownloadTask extends Handler {
        public DownloadTask(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
