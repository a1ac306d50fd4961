/*
 * Creates a BmUtils after super.onCreate; overload resolution picks the FragmentActivity
 * constructor, which sets the annotated layout and binds annotated views.
 */
package com.bm.framework.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BmFragmentActivity extends FragmentActivity {

	public BmUtils BM = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BM = new BmUtils(this);
	}

}
