/*
 * Permission helpers used to vet and check permission names. checkPermission first asks whether
 * the runtime permission is granted, then whether AppOps blocks the matching operation, and maps
 * the outcome to the CRPermission codes.
 */
package com.talvavia.rhsdk.real.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.talvavia.rhsdk.real.entity.CRPermission;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 手机相关工具
 */
public class PhoneUtil {

    /**
     * 是否是系统定义的权限
     */
    public static boolean isPermissionExists(String permission) {
        // Compares the name against the values of the static constants on Manifest.permission, so
        // a made-up name such as android.permission.NO_SUCH_THING returns false.
        for (Field field : Manifest.permission.class.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && permission.equals(field.get(null))) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 检查权限的授权状态
     *
     * @param request 是否在此申请；调用方只检查，不申请
     */
    public static CRPermission checkPermission(Context context, String permission, boolean request) {
        CRPermission result = new CRPermission(permission);
        if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            // A permission that is not granted yields code 4 without consulting AppOps.
            return result.setCode(4).setDescribe("权限需要询问");
        }
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        String op = permissionToOp(ops, permission);
        // A permission with no AppOps operation counts as allowed. For example, CAMERA granted but
        // with its op set to ignored gives code 1, while any mode other than ignored or errored
        // gives code 0.
        int mode = op == null ? AppOpsManager.MODE_ALLOWED
                : ops.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_IGNORED) {
            return result.setCode(1).setDescribe("应用已被禁止授权");
        } else if (mode == AppOpsManager.MODE_ERRORED) {
            return result.setCode(2).setDescribe("授权出错");
        }
        return result.setCode(0).setDescribe("应用已被授权");
    }

    /**
     * 权限对应的AppOps操作名，没有时为null
     */
    public static String permissionToOp(AppOpsManager ops, String permission) {
        return AppOpsManager.permissionToOp(permission);
    }
}
