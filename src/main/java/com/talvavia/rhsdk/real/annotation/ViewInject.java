/*
 * Marks a field to be filled by BaseActivity with the view whose id resource has this name, when
 * type is VIEW.
 */
package com.talvavia.rhsdk.real.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入资源：name 为资源名，type 为资源类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    String name();

    ResInjectType type();
}
