/*
 * One permission name with its check outcome: a numeric code and a text. PhoneUtil.checkPermission
 * fills both; before that, code reads 0, the granted value, and describe is null.
 */
package com.talvavia.rhsdk.real.entity;

/**
 * 权限及其授权状态：0 已授权，1 已禁止，2 出错，4 需要询问
 */
public class CRPermission {
    private final String permission;
    private int code;
    private String describe;

    public CRPermission(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    public int getCode() {
        return code;
    }

    public CRPermission setCode(int code) {
        this.code = code;
        return this;
    }

    public String getDescribe() {
        return describe;
    }

    public CRPermission setDescribe(String describe) {
        this.describe = describe;
        return this;
    }
}
