/*
 * Downloads a video from the URL in the "videofile" extra and plays it. A Task fetches the URL in
 * backgroundTask, writes the body to a fixed cache file and returns that File, or null when the
 * server does not answer 200. onPostExecute then shows either a not-available message, or the byte
 * count and starts the VideoView on the file.
 */
package com.belbevik.myfleetvigil;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.belbevik.myfleetvigil.utils.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the video named by the "videofile" extra (a complaint's video, opened from
 * ComplaintDetailsActivity) into the app's cache and plays it.
 */
public class DownloadTask extends Activity {
    private VideoView videoView;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_task);
        videoView = findViewById(R.id.videoView);
        tvStatus = findViewById(R.id.tvStatus);
        final String videoUrl = getIntent().getStringExtra("videofile");

        new Task(this, "Downloading..", "Please wait", false) {
            @Override
            public Object backgroundTask(Object... params) throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(videoUrl).openConnection();
                // Any status other than 200 counts as no video, and nothing is written to the
                // cache.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // Every download uses the same file name, so a new video replaces the previous one
                // in the cache.
                File file = new File(getCacheDir(), "complaint_video.mp4");
                // Both streams are closed when the copy ends, even if reading or writing throws.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the copy; each chunk of
                    // up to 8192 bytes is written exactly as read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result == null) {
                    tvStatus.setText("Video is not available");
                    return;
                }
                File file = (File) result;
                // The count is the file's size on disk, e.g. "Downloaded 1048576 bytes" for a 1
                // MiB video.
                tvStatus.setText("Downloaded " + file.length() + " bytes");
                videoView.setVideoPath(file.getPath());
                videoView.start();
            }
        }.execute();
    }
}
