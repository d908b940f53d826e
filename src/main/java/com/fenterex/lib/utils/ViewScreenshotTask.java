/*
 * Renders a view into a bitmap, saves it as a PNG in the public DCIM directory, registers it with
 * MediaStore and broadcasts a decoded intent carrying the file's URI. Drawing runs on whichever
 * thread executes this task; the file work is handed to TaskExecutor's background executor, and
 * the bitmap object is shared between the two steps.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.decoder.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ViewScreenshotTask implements Runnable {
    final View view;
    final Context context;

    ViewScreenshotTask(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void run() {
        Bitmap screenshot;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8 and later the view is drawn into a new ARGB_8888 bitmap of its
                // current size. A zero width or height makes createBitmap throw, and the task
                // returns without saving.
                screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(screenshot);
                view.draw(canvas);
            } else {
                // 注意这里是关键，调用控件的 setDrawingCacheEnabled(true); 方法
                view.setDrawingCacheEnabled(true);
                // Older versions copy the drawing cache, so the bitmap stays valid after
                // destroyDrawingCache releases the cache.
                screenshot = Bitmap.createBitmap(view.getDrawingCache());
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
            }
        } catch (Exception ignored) {
            return;
        }

        TaskExecutor.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (screenshot != null) {
                    // 获取公共 DCIM 目录
                    File screenshotDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    // mkdir creates only the last directory level; if it fails, nothing is saved.
                    if (screenshotDir.isDirectory() || screenshotDir.mkdir()) {
                        // 定义图片的名称
                        String timeStamp = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{})
                                , Locale.getDefault()).format(new Date())+ StringDecoder.decode(new byte[]{}, new byte[]{});
                        // The file name is the current time formatted with a decoded pattern plus
                        // a decoded suffix.
                        File image = new File(screenshotDir, timeStamp);
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(image);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        try (fos) {
                            // The PNG is written and flushed before recycle, and insertImage then
                            // reads the file path instead of the bitmap, so the recycled bitmap is
                            // no longer needed.
                            screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();

                            // 回收 bitmap
                            screenshot.recycle();

                            //将截图的文件插入到相册中
                            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    image.getAbsolutePath(), timeStamp, null);

                            // 更新相册
                            Intent media = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            Uri contentUri = Uri.fromFile(image);
                            media.setData(contentUri);
                            context.sendBroadcast(media);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
