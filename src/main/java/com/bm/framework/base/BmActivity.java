package com.bm.framework.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every plain screen: BM sets the @BmLayout content view and binds the @BmFormId views
 * and their events once onCreate has run.
 */
public class BmActivity extends Activity {

	public BmUtils BM = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BM = new BmUtils(this);
	}

}
