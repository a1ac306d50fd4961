package com.dravezo.fragment;

/**
 * 活动通知: the activity notices, listed as SystemNotifyFragment lists the system ones.
 */
public class ActivityNotifyFragment extends SystemNotifyFragment {

	public static ActivityNotifyFragment newInstance() {
		return new ActivityNotifyFragment();
	}

	@Override
	protected String getType() {
		return "activity";
	}
}
