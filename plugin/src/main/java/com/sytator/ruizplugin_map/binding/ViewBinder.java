/*
 * Fills view fields marked with Bind by reflection, looking each id up under a root view.
 */
package com.sytator.ruizplugin_map.binding;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 把带 {@link Bind} 注解的字段设为 findViewById(value) 的结果
 */
public class ViewBinder {

    public static void bind(Activity activity) {
        // The decor view is the window's root, so ids anywhere in the content layout are found.
        bind(activity, activity.getWindow().getDecorView());
    }

    public static void bind(Object holder, View root) {
        // Walks from the holder's class up through its superclasses, stopping before Object, so
        // inherited and private annotated fields are set too. An id that is not found stores null.
        for (Class<?> c = holder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(holder, root.findViewById(bind.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
