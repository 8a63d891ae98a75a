package com.talvavia.rhsdk.real.annotation;

/**
 * 注入的资源类型
 */
public enum ResInjectType {
    /** 控件 */
    VIEW
}
