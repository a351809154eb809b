/*
 * Marks a field for ViewInjectTool with a view id. RUNTIME retention is needed so that
 * getAnnotation can read it.
 */
package com.ellaza.obd.net.android.framework.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要注入的控件，值为控件的id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int value();
}
