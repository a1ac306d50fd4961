/*
 * Runtime marker on a field that BmUtils reads to look up a view by the id in value and to hook up
 * the event callbacks it names through BmEventListener.
 */
package com.bm.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 功能描述:用于在Activity中快速绑定控件以及为控件添加事件
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface BmFormId {
	public int value() default 0;
	public String click() default "";
	public String longClick() default "";
	public String itemClick() default "";
	public String itemLongClick() default "";
	public BmSelect select() default @BmSelect(selected = "" );
}
