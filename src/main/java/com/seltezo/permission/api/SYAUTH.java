/*
 * Requests Android runtime permissions through AndPermission and reports a grant to a single
 * static authListener. Each public entry point stores the activity and listener in static fields
 * and then starts a request with a RuntimeRationale. The listener's success runs on a grant, or
 * when the permissions reported as denied turn out to be held already. In the repeating flow, an
 * ordinary denial starts the request again, and a permanent denial shows a dialog that cannot be
 * cancelled: the user either opens settings, which restarts the request on return, or the process
 * is killed. The once flow shows a similar dialog whose close button does nothing, and on an
 * ordinary denial it just stops; the listener is never told about a denial.
 */
package com.seltezo.permission.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;
import com.seltezo.permission.listener.authListener;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.seltezo.permission.util.ResourceUtils;

import java.util.List;

public class SYAUTH {

    /**
     * The last caller's activity is used; while it is null, requests and dialogs do nothing.
     */
    private static Activity mActivity;
    /**
     * Public and replaced by every entry call. success is the only callback the code makes on it.
     */
    public static authListener authlistener;

    public static void init(Activity activity, authListener listener) {
        mActivity = activity;
        authlistener = listener;
        // init always asks for phone state and external storage, using the repeating flow.
        requestPermission(Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestPermission(Activity activity, authListener listener, String... permissions) {
        mActivity = activity;
        authlistener = listener;
        requestPermission(permissions);
    }

    public static void requestPermissionOnce(Activity activity, authListener listener, String... permissions) {
        mActivity = activity;
        authlistener = listener;
        requestPermissionOnce(permissions);
    }

    /**
     * Opens the app's permission settings screen. When the user comes back, the same request
     * starts again, so its grant and denial handlers run again.
     */
    private static void setPermission(final PermissionRequest rationale) {
        if (mActivity != null) {
            AndPermission.with(mActivity)
                    .runtime()
                    .setting()
                    .onComeback(new Setting.Action() {
                        @Override
                        public void onAction() {
                            rationale.start();
                        }
                    })
                    .start();
        }
    }

    public static void showSettingDialog(Context context, List<String> permissions, final
    PermissionRequest rationale) {
        if (mActivity!= null) {
            // The permission names are turned into readable labels. The message is the string
            // resource setting_tip_always_denied_message, followed by one label per line.
            List<String> permissionNames = Permission.transformText(context, permissions);
            String message = context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip_always_denied_message")) + "\n" + TextUtils.join("\n", permissionNames);
            // Because it cannot be cancelled, back or an outside tap does not dismiss it; the user
            // has to press one of the two buttons.
            new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setTitle(context.getResources().getString(ResourceUtils.getStringId(context,"setting_tip")))
                    .setMessage(message)
                    .setPositiveButton(context.getResources().getString(ResourceUtils.getStringId(context,"setting_tip_goto")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setPermission(rationale);
                        }
                    })
                    .setNegativeButton(context.getResources().getString(ResourceUtils.getStringId(context,"setting_tip_close_game")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The process is killed first, and System.exit follows it; this is the
                            // only way out of the repeating flow other than granting.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    })
                    .create()
                    .show();
        }
    }
    /**
     * The same dialog as showSettingDialog, except that the negative button (setting_tip_close)
     * only closes it, ending the request without calling the listener.
     */
    public static void showSettingDialogOnce(Context context, List<String> permissions, final
    PermissionRequest rationale) {
        if (mActivity!= null) {
            List<String> permissionNames = Permission.transformText(context, permissions);
            String message = context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip_always_denied_message")) + "\n" + TextUtils.join("\n", permissionNames);
            new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setTitle(context.getResources().getString(ResourceUtils.getStringId(context,"setting_tip")))
                    .setMessage(message)
                    .setPositiveButton(context.getResources().getString(ResourceUtils.getStringId(context,"setting_tip_goto")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setPermission(rationale);
                        }
                    })
                    .setNegativeButton(context.getResources().getString(ResourceUtils.getStringId(context,"setting_tip_close")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * rationaleObj is final so that the denial handler and the settings return can start this same
     * request again.
     */
    private static void requestPermission(String... permissions) {
        if (mActivity != null) {
            final PermissionRequest rationaleObj = AndPermission.with(mActivity)
                    .runtime()
                    .permission(permissions)
                    .rationale(new RuntimeRationale());
            rationaleObj.onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    Log.i("SYSDK", "onAction success");
                    if (authlistener != null) {
                        authlistener.success();
                    }
                }
            })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> deniedPermissions) {
                            // A denial is rechecked against what the app currently holds; if every
                            // listed permission is held, it counts as success.
                            if (AndPermission.hasPermissions(mActivity, listToArray(deniedPermissions))){
                                if (authlistener != null) {
                                    authlistener.success();
                                }
                            }else {
                                Log.i("SYSDK", "onAction deniedPermissions");
                                // A permanent denial leads to the settings dialog. Any other
                                // denial starts the request again, and this repeats until a grant
                                // or a permanent denial.
                                if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                                    Log.i("SYSDK", "onAction hasAlwaysDeniedPermission");
                                    showSettingDialog(mActivity, deniedPermissions, rationaleObj);
                                } else {
                                    rationaleObj.start();
                                }
                            }
                        }
                    })
                    .start();
        }
    }
    private static String[] listToArray(List<String> list){
        String[] arr = new String[list.size()];
        // The array is sized to the list, so toArray fills it in place and no second array is
        // made.
        list.toArray(arr);
        return arr;
    }

    private static void requestPermissionOnce(String... permissions) {
        if (mActivity != null) {
            final PermissionRequest rationaleObj = AndPermission.with(mActivity)
                    .runtime()
                    .permission(permissions)
                    .rationale(new RuntimeRationale());
            rationaleObj.onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    Log.i("SYSDK", "onAction success");
                    if (authlistener != null) {
                        authlistener.success();
                    }
                }
            })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> deniedPermissions) {
                            if (AndPermission.hasPermissions(mActivity, listToArray(deniedPermissions))){
                                if (authlistener != null) {
                                    authlistener.success();
                                }
                            }else{
                                Log.i("SYSDK", "onAction deniedPermissions");
                                // Unlike requestPermission, there is no else branch: an ordinary
                                // denial ends silently with no retry.
                                if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                                    showSettingDialogOnce(mActivity, deniedPermissions, rationaleObj);
                                }
                            }
                        }
                    })
                    .start();
        }
    }
}
