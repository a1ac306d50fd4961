/*
 * When an Activity declares a field with this marker, BmUtils passes its value to setContentView;
 * the field itself is never assigned.
 */
package com.bm.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 功能描述:用于替代setContentView(xxx.class);
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface BmLayout {
	public int value() default 0;
}
