/*
 * Android is asked only when the context is a FragmentActivity on Android 6.0 or later. From any
 * other context, request() only reports the current state, so a plain Activity or an application
 * context never shows the system dialog. The library instead starts its own transparent activity
 * to ask.
 */
package cn.bertsir.zbar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the zbar library's (cn.bertsir.zbar) runtime-permission helper. permission(...)
 * takes permission-group names (CAMERA, STORAGE, LOCATION) or plain permissions and keeps those the
 * manifest declares; request() asks Android for the missing ones through a headless support Fragment
 * added to the calling FragmentActivity (rationale first when Android says so) and calls the
 * FullCallback once, on the main thread. Written for this project; not the library's code.
 */
public final class PermissionUtils {

    private static Context appContext;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private OnRationaleListener rationale;
    private FullCallback callback;

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    private PermissionUtils(Context context, String... groups) {
        this.context = context;
        appContext = context.getApplicationContext();
        List<String> declared = Collections.emptyList();
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                declared = Arrays.asList(requested);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        for (String group : groups) {
            for (String permission : expand(group)) {
                if (declared.contains(permission) && !permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
    }

    /**
     * The library's permission(...) takes only the names and finds the application context by
     * itself. Here the caller's Context is required, and it also sets the static context that
     * isGranted depends on.
     */
    public static PermissionUtils permission(Context context, String... permissionGroups) {
        return new PermissionUtils(context, permissionGroups);
    }

    /** Needs a permission(...) call before it, which supplies the application context. */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationale = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        final List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                explain |= context instanceof Activity
                        && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23 || !(context instanceof FragmentActivity)) {
            report();
        } else if (explain && rationale != null) {
            rationale.rationale(again -> {
                if (again) {
                    ask(missing);
                } else {
                    report();
                }
            });
        } else {
            ask(missing);
        }
    }

    private void ask(List<String> missing) {
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "PermissionUtils").commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    private void report() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (context instanceof Activity
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    private static String[] expand(String group) {
        switch (group) {
            case "android.permission-group.CAMERA":
                return new String[]{Manifest.permission.CAMERA};
            case "android.permission-group.STORAGE":
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case "android.permission-group.LOCATION":
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            default:
                return new String[]{group};
        }
    }

    /** Headless fragment that receives Android's answer and hands it back, then removes itself. */
    public static class RequestFragment extends Fragment {

        PermissionUtils owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (owner != null) {
                owner.report();
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
