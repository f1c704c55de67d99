/*
 * Fetches an image URL with a shared OkHttpClient on a new background thread, writes the whole
 * body over one fixed file in the app's private files directory, and posts the result to the main
 * thread. The result is the file's absolute path, or an empty string after a non-2xx answer or any
 * exception. The receiver is picked when the download starts: the Context itself when it
 * implements CallBack, otherwise the static callback last stored by setCallBack on any instance.
 */
package link.qiwu.home.utils.saveimg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import link.qiwu.home.utils.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an image to the app's files ("avatar.jpg") and reports its absolute path ("" on
 * failure) on the main thread, to the calling context if it is a CallBack, else to the last one set.
 */
public class DonwloadSaveImg {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Static, so a callback set through any instance serves every later download whose context is
     * not itself a CallBack.
     */
    private static CallBack callBack;

    public interface CallBack {
        void downlodCallBack(String result);
    }

    public void setCallBack(CallBack back) {
        callBack = back;
    }

    public static void donwloadImg(final Context context, final String url) {
        // Chosen before the thread starts, so a setCallBack call made after this download begins
        // does not redirect it.
        final CallBack target = context instanceof CallBack ? (CallBack) context : callBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = "";
                File file = new File(context.getFilesDir(), "avatar.jpg");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful()) {
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // The whole body is read into memory before writing, and each download
                            // overwrites the same avatar.jpg.
                            out.write(response.body().bytes());
                        }
                        path = file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    LogUtils.d("下载图片失败 " + e);
                }
                final String saved = path;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.downlodCallBack(saved);
                        }
                    }
                });
            }
        }).start();
    }
}
