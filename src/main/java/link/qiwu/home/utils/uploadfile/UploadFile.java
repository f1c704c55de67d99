package link.qiwu.home.utils.uploadfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import link.qiwu.home.utils.LogUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file with HTTP PUT to a (pre-signed) URL; starts on construction and reports "ok" or
 * the failure to the callback on the main thread.
 */
public class UploadFile {
    /**
     * One client is shared by all uploads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private UCallBack callBack;

    public interface UCallBack {
        void uploadCallBack(String result);
    }

    public UploadFile(Context context, final File file, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try (Response response = client.newCall(new Request.Builder().url(url)
                        .put(RequestBody.create(MediaType.parse("image/jpeg"), file)).build()).execute()) {
                    // Any non-2xx status reports as "HTTP <code>", e.g. "HTTP 403".
                    result = response.isSuccessful() ? "ok" : "HTTP " + response.code();
                } catch (Exception e) {
                    // A network failure or an unreadable file reports the exception text.
                    result = e.toString();
                }
                LogUtils.d("上传结果 " + result);
                final String done = result;
                // Posted, so it runs after the caller has set the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // callBack is read on the main thread when the post runs; a callback set
                        // after that gets nothing.
                        if (callBack != null) {
                            callBack.uploadCallBack(done);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Set this in the same main-thread task as the constructor so the posted result sees it.
     */
    public void setCallBack(UCallBack callBack) {
        this.callBack = callBack;
    }
}
