/*
 * Context wrapper that pins the resources and class loader captured at construction. The resources
 * come from the base's application context and the loader from the base itself. Both getters
 * return the public fields, which callers may reassign later. setField is a reflection helper that
 * writes a named field on an object.
 */
package com.selmero.reader.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class PluginContextWrapper extends ContextWrapper {

    public Resources resources = null;
    public ClassLoader classLoader = null;

    public PluginContextWrapper(Context base) {
        super(base);

        this.resources = base.getApplicationContext().getResources();
        this.classLoader = base.getClassLoader();
    }

    public static void setField(Object obj, String name, Object value) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return;
        }

        Class<?> clazz = obj.getClass();

        // Walks from the runtime class up to Object, setting the field at every level that
        // declares that name; a level without it, or a failed write, is skipped silently.
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(obj, value);
                }
            } catch (Throwable e) {
            } finally {
                clazz = clazz.getSuperclass();
            }
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

}
