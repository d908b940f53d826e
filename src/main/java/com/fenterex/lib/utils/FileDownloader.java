/*
 * Downloads one URL to a local file on a background thread and reports each stage to a
 * DownloadListener on the main thread. start() resumes from the bytes already in the file,
 * restart() downloads from zero, and stop() asks the running task to end. The worker,
 * downloadRunnable, never calls the listener itself: it posts Messages with codes 0 to 4 to the
 * main-looper Handler, which turns each one into one listener call. The volatile stopRequested
 * flag and the restarting flag are the shared state that steers the worker, and both are set
 * before each task is submitted.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.olo0olo.C0892;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileDownloader {

    private final String url;
    private final String filePath;
    private final DownloadListener listener;
    /**
     * Cached pool with no fixed size, because the download task and a restart wait task each need
     * their own thread, and the wait task blocks until the download ends.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler;
    /**
     * Kept so that start() and restart() can tell whether a download is still running.
     */
    private Future<?> downloadTask;
    private Future<?> waitTask;
    /**
     * Written on the caller's thread and read by the worker, hence volatile; the worker checks it
     * once per buffer read.
     */
    private volatile boolean stopRequested;
    /**
     * When true, the worker ignores any existing file content and writes from byte zero.
     */
    private boolean restarting;
    /**
     * Minimum gap in milliseconds between progress messages, so with the default a steady download
     * reports a little more than once per second.
     */
    public int progressIntervalMs = 888;
    private long lastProgressTime = 0; // 上次发送消息的时间

    public FileDownloader(Context context, String url, String filePath, DownloadListener listener) {
        // Bound to the main looper, so every listener callback runs on the UI thread whatever
        // thread posted the message. Codes: 0 progress (bytes in obj, percentage in the bundle), 1
        // complete (File in obj), 2 error (Exception in obj), 3 start (two longs in the bundle), 4
        // stop.
        this.handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle bundle = msg.getData();
                        listener.onProgress(bundle.getFloat(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})), (Long) msg.obj);
                        break;
                    case 1:
                        listener.onComplete((File) msg.obj);
                        break;
                    case 2:
                        listener.onError((Exception) msg.obj);
                        break;
                    case 3:
                        Bundle b = msg.getData();
                        listener.onStart(b.getLong(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})), b.getLong(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                        break;
                    case 4:
                        listener.onStop();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    private final Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            File outputFile = new File(filePath);
            long downloadedBytes = 0;
            // A plain start resumes, so the current file length becomes the offset, for example
            // 400 bytes already on disk; a restart leaves the offset at zero.
            if (!restarting && outputFile.exists()) {
                downloadedBytes = outputFile.length();
            }
            HttpURLConnection connection = null;
            FileOutputStream fos = null;
            InputStream inputStream = null;
            try {
                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();
                connection.setRequestMethod(C0892.oOoOo00Oo0Oo(new byte[]{-31, 118, -14}, new byte[]{}));
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);

                connection.setRequestProperty(C0892.oOoOo00Oo0Oo(new byte[]{45, 29, 0, 28, 11, 17, 26, 27, 1, 28}, new byte[]{}),
                        C0892.oOoOo00Oo0Oo(new byte[]{85, 50, 123, 39, 51, 22, 114, 62, 104, 50}, new byte[]{}));
                // Only a resumed download sends this extra header, which is built around the
                // offset in downloadedBytes.
                if (downloadedBytes > 0 && !restarting) {
                    connection.setRequestProperty(C0892.oOoOo00Oo0Oo(new byte[]{-26, 99, -38, 101, -47}, new byte[]{}), C0892.oOoOo00Oo0Oo(new byte[]{67, -26, 85, -6, 82, -94}, new byte[]{}) + downloadedBytes + C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }

                // The parent folder and an empty target file are created before any data arrives.
                File parentDir = outputFile.getParentFile();
                if (!parentDir.isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    parentDir.mkdirs();
                }
                if (!outputFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    outputFile.createNewFile();
                }

                // Older platforms offer only the int form of the content length; both forms return
                // -1 when the server sends none.
                long totalBytes;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    totalBytes = connection.getContentLength();
                } else {
                    totalBytes = connection.getContentLengthLong();
                }
                // A zero length is reported as complete at once, without checking the response
                // code, and the file is left as it is.
                if (totalBytes == 0) {
                    connection.disconnect();
                    Message message = Message.obtain(handler);
                    message.what = 1;
                    message.obj = outputFile;
                    handler.sendMessage(message);
                    return;
                }
                int responseCode = connection.getResponseCode();
                // A server that ignores the range sends the whole file again.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    downloadedBytes = 0;
                }
                // -1: the server gives no length, so the end of the stream ends the file.
                if (totalBytes > 0) {
                    // The server's length counts only the bytes it sends, so the offset is added
                    // back: 400 bytes on disk plus a 600-byte partial reply gives 1000.
                    totalBytes += downloadedBytes;
                }

                // Append only when resuming; after a 200 reply downloadedBytes is zero, so the
                // file is overwritten from the start.
                fos = new FileOutputStream(outputFile, downloadedBytes > 0);

                // Any other status code is passed to onError, with the code as the exception
                // message.
                if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == responseCode) {
                    Message startMessage = Message.obtain(handler);
                    startMessage.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putLong(C0892.oOoOo00Oo0Oo(new byte[]{62, 58, 52, 54, 20, 54, 54, 52, 44, 59}, new byte[]{}), totalBytes);
                    bundle.putLong(C0892.oOoOo00Oo0Oo(new byte[]{-61, -2, -46, -7, -59, -27, -44, -40, -55, -15, -59}, new byte[]{}), downloadedBytes);
                    startMessage.setData(bundle);
                    handler.sendMessage(startMessage);

                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        // The chunk just read is dropped. The streams and connection are closed
                        // here and again in finally, and onStop is posted instead of onComplete or
                        // onError.
                        if (stopRequested) {
                            inputStream.close();
                            fos.close();
                            connection.disconnect();
                            handler.sendEmptyMessage(4);
                            return;
                        }
                        fos.write(buffer, 0, bytesRead);
                        downloadedBytes += bytesRead;

                        // 控制进度消息的发送频率
                        long currentTime = System.currentTimeMillis();
                        // Matching totalBytes forces a final message, so the last chunk reports
                        // 100 even inside the interval; with an unknown length of -1 this never
                        // matches and the percentage stays 0.
                        if (currentTime - lastProgressTime > progressIntervalMs || downloadedBytes == totalBytes) {
                            Message progressMessage = Message.obtain(handler);
                            progressMessage.what = 0;
                            Bundle progressData = progressMessage.getData();
                            // Percentage from 0 to 100, for example 250 of 1000 bytes gives 25.0.
                            progressData.putFloat(C0892.oOoOo00Oo0Oo(new byte[]{43, -105, 52, -126, 41, -128, 40, -106}, new byte[]{}), totalBytes > 0 ? downloadedBytes * 100.0F / totalBytes : 0);
                            progressMessage.obj = downloadedBytes;
                            handler.sendMessage(progressMessage);
                            lastProgressTime = System.currentTimeMillis();
                        }
                    }
                    inputStream.close();
                    fos.close();
                    // With an unknown length, the end of the stream counts as finished; a known
                    // length that was not reached, such as 700 of 1000, is reported as an error.
                    if (downloadedBytes == totalBytes || totalBytes < 0) {
                        Message message = Message.obtain(handler);
                        message.what = 1;
                        message.obj = outputFile;
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain(handler);
                        message.what = 2;
                        message.obj = new Exception(C0892.oOoOo00Oo0Oo(new byte[]{-53, 15, -38, 8, -51, 20, -36, 41, -63, 0, -51, 90, -119, 71, -120, 25, -57, 20, -36, 31, -58, 14, -28, 31, -58, 29, -36, 18}, new byte[]{}));
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = Message.obtain(handler);
                    message.what = 2;
                    message.obj = new Exception(responseCode + "");
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message message = Message.obtain(handler);
                message.what = 2;
                message.obj = e;
                handler.sendMessage(message);
            } finally {
                try {
                    if (fos != null) fos.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    };

    /**
     * While a task runs, this only raises the flag, and the worker posts onStop when it next
     * checks. With nothing running, stop() posts onStop directly, while restart skips that
     * message.
     */
    private void stopDownload(boolean restarting) {
        if (downloadTask != null && !downloadTask.isDone()) {
            stopRequested = true;
        } else {
            if (!restarting) {
                handler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Only one download runs at a time, so a call made while one is running posts an error instead
     * of starting another.
     */
    public void start() {
        if (downloadTask != null && !downloadTask.isDone()) {
            Message message = Message.obtain(handler);
            message.what = 2;
            message.obj = new RuntimeException(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            handler.sendMessage(message);
        } else {
            stopRequested = false;
            restarting = false;
            downloadTask = executor.submit(downloadRunnable);
        }
    }

    /**
     * If a download is running, this stops it and queues one wait task that blocks until the
     * download ends and then calls restart again. That second call finds no running task and
     * launches a fresh download with restarting set.
     */
    public void restart() {
        stopDownload(true);

        if (downloadTask != null && !downloadTask.isDone()) {
            if (waitTask == null || waitTask.isDone()) {
                waitTask = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downloadTask.get();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                        while (!downloadTask.isDone()) {
                        }
                        restart();
                    }
                });
            } else {
                // A pending wait task means a restart is already queued, so this call is reported
                // as an error.
                Message message = Message.obtain(handler);
                message.what = 2;
                message.obj = new RuntimeException(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                handler.sendMessage(message);
            }
        } else {
            stopRequested = false;
            restarting = true;
            downloadTask = executor.submit(downloadRunnable);
        }
    }

    /**
     * The file stays on disk, so a later start() resumes from its length.
     */
    public void stop() {
        stopDownload(false);
    }

    /**
     * Callbacks arrive on the main thread in the order the worker posts them; onStart comes before
     * any onProgress, and each run ends with onComplete, onError or onStop.
     */
    public interface DownloadListener {
        void onStart(long fileSize, long downloadedBytes);

        void onProgress(float progress, long downloadedBytes);

        void onComplete(File file);

        void onError(Exception e);

        void onStop();
    }
}
