/*
 * Sets each field marked with ViewInject to the view with that id found under root. Fields of
 * every superclass up to Object are filled as well, so fields declared in a base page are
 * included. It must be called after root has its layout, because an id that is not found sets the
 * field to null.
 */
package com.ellaza.obd.net.android.framework.inject;

import android.view.View;

import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * 控件注入：把带有@ViewInject的字段设为root中对应id的控件
 */
public class ViewInjectTool {

	public static void inject(Object target, View root) {
		Class<?> clazz = target.getClass();
		while (clazz != null && clazz != Object.class) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					// This allows private fields to be set.
					field.setAccessible(true);
					field.set(target, root.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			clazz = clazz.getSuperclass();
		}
	}
}
