package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the image selector's (com.yuyh.library.imgsel) gallery and camera screens. It lists
 * the image files (jpg, jpeg, png, webp, gif, bmp; newest first) of one folder: the system property
 * "imgsel.dir" if set, else the app's external Pictures dir (Context.getExternalFilesDir(
 * Environment.DIRECTORY_PICTURES)). A tap on a row returns that image, centre-cropped and scaled to
 * the configured size into the cache dir when needCrop is set: as String extra "result" for the
 * camera, as ArrayList<String> extra "result" for the gallery. Views are built in code.
 * Written for this project; not the library's code.
 */
public class ISListActivity extends Activity {

    public static final String EXTRA_CONFIG = "config";

    private ISCameraConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISCameraConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        ISListConfig list = config instanceof ISListConfig ? (ISListConfig) config : null;
        float dp = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(list != null ? list.titleBgColor : 0xFF000000);
        ImageView back = new ImageView(this);
        if (list != null && list.backResId != 0) {
            back.setImageResource(list.backResId);
        }
        back.setOnClickListener(v -> finish());
        bar.addView(back, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        TextView title = new TextView(this);
        title.setText(list != null ? list.title : "拍照");
        title.setTextColor(list != null ? list.titleColor : 0xFFFFFFFF);
        title.setTextSize(18);
        bar.addView(title);
        root.addView(bar);
        if (list != null && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(list.statusBarColor);
        }

        File dir = imageDir(this);
        TextView header = new TextView(this);
        header.setPadding((int) (8 * dp), (int) (8 * dp), 0, (int) (8 * dp));
        root.addView(header);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        List<File> images = listImages(dir);
        header.setText(images.isEmpty() ? "没有图片：" + dir : (list != null ? list.allImagesText : dir.getName()));
        for (final File image : images) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new LinearLayout.LayoutParams((int) (72 * dp), (int) (72 * dp)));
            TextView name = new TextView(this);
            name.setText(image.getName());
            name.setPadding((int) (12 * dp), 0, 0, 0);
            row.addView(name);
            row.setOnClickListener(v -> choose(image));
            rows.addView(row);
            if (ISNav.getInstance().getImageLoader() != null) {
                ISNav.getInstance().getImageLoader().displayImage(this, image.getAbsolutePath(), thumb);
            }
        }
        setContentView(root);
    }

    private static File imageDir(Context context) {
        String dir = System.getProperty("imgsel.dir");
        return dir != null ? new File(dir) : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    private static List<File> listImages(File dir) {
        File[] files = dir == null ? null : dir.listFiles((d, name) ->
                name.toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)"));
        List<File> images = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return images;
    }

    private void choose(File image) {
        String path = config.needCrop ? crop(image) : image.getAbsolutePath();
        if (path == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        if (config instanceof ISListConfig) {
            // The list always holds just the one tapped path, whereas the library's gallery can
            // return several paths here when multiSelect is on.
            data.putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(path)));
        } else {
            data.putExtra("result", path);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** The largest centred area of the configured aspect, scaled to outputX x outputY, saved as JPEG. */
    private String crop(File image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(image, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / config.outputX, options.outHeight / config.outputY));
        options.inJustDecodeBounds = false;
        Bitmap source = decode(image, options);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = w;
        int ch = w * config.aspectY / config.aspectX;
        if (ch > h) {
            ch = h;
            cw = h * config.aspectX / config.aspectY;
        }
        Bitmap cropped = Bitmap.createScaledBitmap(
                Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch), config.outputX, config.outputY, true);
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    private static Bitmap decode(File image, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(image)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
