package com.bm.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is inflated from getLayoutResId() and bound by BM. The view is made once
 * and kept, so the bound fields stay valid when a tab or pager detaches and attaches it again.
 */
public abstract class BmFragment extends Fragment {

	public BmUtils BM = null;

	private View mView;

	protected abstract Integer getLayoutResId();

	protected abstract BmFragment getFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(getLayoutResId(), container, false);
			BM = new BmUtils(getFragment(), mView);
		} else if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}
}
