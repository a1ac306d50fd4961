package com.dravezo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.base.BmFragment;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.activity.NotifyDetailActivity;
import com.dravezo.adapter.NotifyAdapter;
import com.dravezo.entity.NotifyEntity;
import com.dravezo.entity.NotifyListEntity;
import com.dravezo.utils.HttpUtils;

import java.util.List;

/**
 * 系统通知: the system notices with their unread marks, reloaded whenever the page shows again
 * (a notice read in its detail loses its mark). A tap opens the notice.
 */
public class SystemNotifyFragment extends BmFragment {

	private List<NotifyEntity> mNotifyEntities;

	public static SystemNotifyFragment newInstance() {
		return new SystemNotifyFragment();
	}

	/**
	 * The notice type this page lists.
	 */
	protected String getType() {
		return "system";
	}

	@Override
	protected Integer getLayoutResId() {
		return R.layout.fragment_notify;
	}

	@Override
	protected BmFragment getFragment() {
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();
		getNotifies();
	}

	private void getNotifies() {
		HttpUtils.doRemindList(BM.getString("token_key"), getType(), new BmHttpResponseHandler<NotifyListEntity>() {
			@Override
			public void onSuccess(NotifyListEntity entity) {
				mNotifyEntities = entity.notifyEntities;
				setNotifies();
			}

			@Override
			public void onFailure(BmErrorEntity entity) {
				BM.toast(entity.getMessage());
			}
		});
	}

	private void setNotifies() {
		// Looked up by hand: BM binds only the fields of the class itself, not of its subclasses.
		ListView listView = (ListView) getView().findViewById(R.id.notify_list_view);
		listView.setAdapter(new NotifyAdapter(getActivity(), mNotifyEntities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("id", mNotifyEntities.get(position).getId());
				BM.goActivity(NotifyDetailActivity.class, bundle);
			}
		});
	}
}
