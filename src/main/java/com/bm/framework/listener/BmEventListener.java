/*
 * Routes view and adapter-view events to methods of a target object by name, through reflection.
 * The chained setters store one method name per event type, and each callback hands its event
 * arguments, with matching parameter types, to invoke, which looks up a public method with exactly
 * that signature and calls it. Unbound events do nothing.
 */
package com.bm.framework.listener;

import android.view.View;
import android.widget.AdapterView;

import com.bm.framework.base.BmUtils;

import java.lang.reflect.Method;

/**
 * Calls the public method of the target that an event is named with: a View argument for clicks,
 * the AdapterView arguments for item events, and (AdapterView) for "nothing selected".
 */
public class BmEventListener implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Object whose public methods, inherited ones included, are looked up and called.
	 */
	private Object target;
	private String clickName;
	private String longClickName;
	private String itemClickName;
	private String itemLongClickName;
	private String selectName;
	private String noSelectName;

	public BmEventListener(Object target) {
		this.target = target;
	}

	public BmEventListener click(String name) {
		this.clickName = name;
		return this;
	}

	public BmEventListener longClick(String name) {
		this.longClickName = name;
		return this;
	}

	public BmEventListener itemClick(String name) {
		this.itemClickName = name;
		return this;
	}

	public BmEventListener itemLongClick(String name) {
		this.itemLongClickName = name;
		return this;
	}

	public BmEventListener select(String name) {
		this.selectName = name;
		return this;
	}

	public BmEventListener noSelect(String name) {
		this.noSelectName = name;
		return this;
	}

	@Override
	public void onClick(View v) {
		invoke(clickName, new Class[] { View.class }, v);
	}

	/**
	 * Consumed only when the named method returns true.
	 */
	@Override
	public boolean onLongClick(View v) {
		// A null result, from a blank name, a void method or a failure, leaves the event
		// unconsumed.
		return Boolean.TRUE.equals(invoke(longClickName, new Class[] { View.class }, v));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// int and long are primitive classes here, so the target method must declare int and long
		// parameters, not Integer or Long.
		invoke(itemClickName, new Class[] { AdapterView.class, View.class, int.class, long.class },
				parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return Boolean.TRUE.equals(invoke(itemLongClickName,
				new Class[] { AdapterView.class, View.class, int.class, long.class }, parent, view, position, id));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		invoke(selectName, new Class[] { AdapterView.class, View.class, int.class, long.class },
				parent, view, position, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		invoke(noSelectName, new Class[] { AdapterView.class }, parent);
	}

	/**
	 * A missing name does nothing; a method that can't be found or fails is logged.
	 */
	private Object invoke(String name, Class<?>[] types, Object... args) {
		// Blank counts as missing: null or a name of only whitespace.
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		try {
			// getMethod needs the exact declared parameter types, so onClick finds a public
			// m(View) but not a m(Button).
			Method method = target.getClass().getMethod(name, types);
			// An exception thrown inside the called method arrives wrapped and is caught below, so
			// the callback returns null instead of throwing.
			return method.invoke(target, args);
		} catch (Exception e) {
			BmUtils.debug("Can't call " + name + " of " + target.getClass().getName() + ": " + e);
			return null;
		}
	}
}
