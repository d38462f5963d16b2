package com.zenberio.thirdparty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * QQ/微博登录用到的小工具
 */
public class Util {

    /**
     * 在界面线程上弹出提示
     */
    public static void toastMessage(final Activity activity, final String message) {
        // Can be called from any thread; the toast is posted to the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 关闭等待框。QQ/微博登录不显示等待框，所以没有要关闭的。
     */
    public static void dismissDialog() {
    }

    /**
     * 下载图片（阻塞，须在子线程调用），失败返回 null
     */
    public static Bitmap getbitmap(String imageUri) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, so null covers both a network
            // and a decoding failure.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            // Errors are only logged; the caller just sees null.
            e.printStackTrace();
        }
        return bitmap;
    }
}
