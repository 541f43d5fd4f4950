/*
 * Wraps AndPermission's runtime request so that callers only deal with a two-method callback. The
 * camera and storage groups are asked for in a single request, and the library's granted or denied
 * action is forwarded to that callback.
 */
package com.melvarel.isay.utils;

import android.app.Activity;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionUtils {

    /**
     * Asks for the camera and storage together; the callback hears whether both were granted.
     */
    public static void checkCameraPermission(Activity activity, final PermissionCallBack callBack) {
        // Nothing is asked until start() runs, and the permission lists handed to the actions are
        // dropped.
        AndPermission.with(activity)
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callBack.onGranted();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callBack.onDenied();
                    }
                })
                .start();
    }

    public interface PermissionCallBack {
        void onGranted();

        void onDenied();
    }
}
