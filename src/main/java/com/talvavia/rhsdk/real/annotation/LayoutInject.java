/*
 * Marks an activity class with a layout resource name, which BaseActivity reads at runtime and
 * sets as the content view.
 */
package com.talvavia.rhsdk.real.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入布局：name 为布局资源名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutInject {
    String name();
}
