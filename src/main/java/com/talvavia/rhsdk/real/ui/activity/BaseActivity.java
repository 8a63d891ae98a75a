/*
 * Activity base that wires its layout and views by resource name. onCreate reads LayoutInject on
 * the concrete class to set the content view. It then fills each ViewInject field of that class
 * with the view found by its id name.
 */
package com.talvavia.rhsdk.real.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talvavia.rhsdk.real.annotation.LayoutInject;
import com.talvavia.rhsdk.real.annotation.ResInjectType;
import com.talvavia.rhsdk.real.annotation.ViewInject;
import com.talvavia.rhsdk.utils.LogHelper;

import java.lang.reflect.Field;

/**
 * Activity基类：按注解注入布局和控件
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInject layout = getClass().getAnnotation(LayoutInject.class);
        if (layout != null) {
            // getIdentifier looks the name up in this app's package. The layout must be set before
            // the field loop, because findViewById searches the content view.
            setContentView(getResources().getIdentifier(layout.name(), "layout", getPackageName()));
        }
        // getDeclaredFields covers only the fields the concrete class declares, not those of its
        // superclasses.
        for (Field field : getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject != null && inject.type() == ResInjectType.VIEW) {
                try {
                    field.setAccessible(true);
                    field.set(this, findViewById(getResources().getIdentifier(inject.name(), "id", getPackageName())));
                } catch (IllegalAccessException ex) {
                    e(inject.name() + " " + ex);
                }
            }
        }
    }

    /**
     * 打印错误日志
     */
    protected void e(String msg) {
        LogHelper.e(getClass().getSimpleName(), msg);
    }
}
