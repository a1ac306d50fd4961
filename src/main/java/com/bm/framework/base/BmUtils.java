/*
 * Binds annotated fields by reflection and bundles Activity helpers for navigation, toasts,
 * logging, version info and preferences. The Activity constructors first call setContentView for a
 * BmLayout field. They then fill each null BmFormId field from the decor view and attach the
 * listeners the annotation names through BmEventListener. The Fragment constructor binds against
 * the view it is given. Only fields declared by the runtime class itself are seen, not inherited
 * ones.
 */
package com.bm.framework.base;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.annotation.BmSelect;
import com.bm.framework.listener.BmEventListener;
import com.bm.framework.utils.PreferenceUtils;

import java.lang.reflect.Field;

public class BmUtils {
	private Activity mActivity = null;
	private Context mContext = null;
	/**
	 * goActivityForResult always sends REQUEST_CODE, so onActivityResult should match on it.
	 */
	public final int REQUEST_CODE = 0x123;
	public final int RESULT_CODE = 0x124;

	public BmUtils(Activity activity) {
		this.mActivity = activity;
		this.mContext = activity;
		findLayoutById(mActivity);
		findViewById(mActivity, this.mActivity.getWindow().getDecorView());
	}

	/**
	 * A plain Context gets no binding and leaves mActivity null, so goActivityForResult, getBundle
	 * and goFragment(int, Fragment) need an instance built from an Activity, and goActivity's
	 * finish request is ignored.
	 */
	public BmUtils(Context context) {
		if (context instanceof Activity) {
			mActivity = (Activity) context;
			mContext = context;
			findLayoutById(mActivity);
			findViewById(mActivity, mActivity.getWindow().getDecorView());
		} else {
			mContext = context;
		}
	}

	/**
	 * A null fragment leaves both references null; views are looked up in viewSource and no layout
	 * is set.
	 */
	public BmUtils(Fragment fragment, View viewSource) {
		if (fragment != null) {
			mActivity = fragment.getActivity();
			mContext = fragment.getActivity();
			findViewById(fragment, viewSource);
		}
	}

	public BmUtils(FragmentActivity activity) {
		this.mActivity = activity;
		this.mContext = activity;
		findLayoutById(mActivity);
		findViewById(mActivity, this.mActivity.getWindow().getDecorView());
	}	
	
	/**
	 * Uses the platform fragment manager of the given activity, not the support one, and plays the
	 * close transition; the overload below uses mActivity with no transition.
	 */
	public void goFragment(int id, android.app.Fragment fragment, Activity activity) {
		FragmentTransaction ft = activity.getFragmentManager()
				.beginTransaction();
		ft.replace(id, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		ft.commit();
	}

	public void goFragment(int id, android.app.Fragment fragment) {
		this.mActivity.getFragmentManager().beginTransaction()
				.replace(id, fragment).commit();
	}
	
	public void goActivity(Class to,boolean isFinish) {
		goActivity(to,null,isFinish);
	}

	public void goActivity(Class to) {
		goActivity(to,null,false);
	}
	
	public void goActivity(Class to, Bundle bundle) {
		goActivity(to,bundle,false);
	}

	/**
	 * Finishing happens after startActivity, and only when an Activity is known.
	 */
	public void goActivity(Class to, Bundle bundle,boolean isFinish) {
		Intent intent = new Intent(this.mContext, to);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.mContext.startActivity(intent);
		if (isFinish) {
			if (this.mActivity != null)
				this.mActivity.finish();
		}
	}

	public void goActivityForResult(Class to, Bundle bundle) {
		Intent intent = new Intent(this.mContext, to);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.mActivity.startActivityForResult(intent, REQUEST_CODE);
	}

	public Bundle getBundle() {
		return this.mActivity.getIntent().getExtras();
	}

	public static enum Method {
		Click, LongClick, ItemClick, ItemLongClick
	}

	/**
	 * Blank callback names are skipped; click and long-click need any View, item clicks need an
	 * AbsListView, and a field holding null or another type gets no listener.
	 */
	private void setListener(Object injectedSource, Field field,
			String callbackName, Method method) throws Exception {
		if (callbackName == null || callbackName.trim().length() == 0) {
			return;
		}
		Object obj = field.get(injectedSource);
		switch (method) {
		case Click:
			if (obj instanceof View) {
				((View) obj).setOnClickListener(
						new BmEventListener(injectedSource)
								.click(callbackName));
			}
			break;
		case ItemClick:
			if (obj instanceof AbsListView) {
				((AbsListView) obj)
						.setOnItemClickListener(new BmEventListener(
								injectedSource).itemClick(callbackName));
			}
			break;
		case LongClick:
			if (obj instanceof View) {
				((View) obj)
						.setOnLongClickListener(new BmEventListener(
								injectedSource).longClick(callbackName));
			}
			break;
		case ItemLongClick:
			if (obj instanceof AbsListView) {
				((AbsListView) obj)
						.setOnItemLongClickListener(new BmEventListener(
								injectedSource).itemLongClick(callbackName));
			}
			break;
		default:
			break;

		}
	}

	private static void setViewSelectListener(Object injectedSource,
			Field field, String selectedCallback, String noSelectedCallback)
			throws Exception {
		Object obj = field.get(injectedSource);
		if (obj instanceof AdapterView) {
			((AdapterView) obj)
					.setOnItemSelectedListener(new BmEventListener(
							injectedSource).select(selectedCallback)
							.noSelect(noSelectedCallback));
		}
	}

	/**
	 * Every BmLayout field calls setContentView, so with several the last one visited wins;
	 * sources that are not Activities are ignored.
	 */
	private void findLayoutById(Object injectedSource) {
		Field[] fields = (injectedSource.getClass()).getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field f : fields) {
				if (f.isAnnotationPresent(BmLayout.class)) {
					BmUtils.debug("layout load complete");
					BmLayout bmForm = f.getAnnotation(BmLayout.class);
					if (injectedSource instanceof Activity) {
						((Activity) injectedSource).setContentView(bmForm
								.value());
					}
				}
			}
		}
	}

	private void findViewById(Object injectedSource, View viewSource) {
		Field[] fields = (injectedSource.getClass()).getDeclaredFields();
		for (Field f : fields) {
			// An exception on one field is printed and the loop moves on to the next field, though
			// the later listener steps for the failed field are skipped.
			try {
				f.setAccessible(true); // 设置View能够访问
				// Only null fields are filled, so fields already set are never rebound; the found
				// view is null when the id is absent, and then no listeners attach.
				if (f.get(injectedSource) == null
						&& f.isAnnotationPresent(BmFormId.class)) {
					BmUtils.debug(f.getName() + " load complete");
					BmFormId bmForm = f.getAnnotation(BmFormId.class);
					f.set(injectedSource, viewSource.findViewById(bmForm
							.value()));
					this.setListener(injectedSource, f, bmForm.click(),
							Method.Click);
					this.setListener(injectedSource, f, bmForm.longClick(),
							Method.LongClick);
					this.setListener(injectedSource, f, bmForm.itemClick(),
							Method.ItemClick);
					this.setListener(injectedSource, f, bmForm.itemLongClick(),
							Method.ItemLongClick);

					// The select listener is attached only when selected is non-empty, and only to
					// an AdapterView.
					BmSelect select = bmForm.select();
					if (!TextUtils.isEmpty(select.selected())) {
						setViewSelectListener(injectedSource, f,
								select.selected(), select.noSelected());
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins versionName and versionCode, e.g. "1.2" and 5 give "1.2.5"; on any failure the empty
	 * string is returned.
	 */
	public String getVersion() {
		PackageManager manager;
		PackageInfo info;
		String version = "";
		try {
			manager = mContext.getPackageManager();
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			version = info.versionName + "." + info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * getDeviceId requires the READ_PHONE_STATE permission.
	 */
	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public void toast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Logs at error level under the BMLOG tag, so these messages show even when lower levels are
	 * filtered.
	 */
	public static void debug(String msg) {
		Log.e("BMLOG", msg);
	}

	public static void info(String msg) {
		Log.i("BMLOG", msg);
	}

	public void store(String key, Object value) {
		PreferenceUtils.store(mContext, key, value);
	}

	public String getString(String key) {
		return PreferenceUtils.getString(mContext, key);
	}

	public boolean getBoolean(String key) {
		return PreferenceUtils.getBoolean(mContext, key);
	}

	public int getInt(String key) {
		return PreferenceUtils.getInt(mContext, key);
	}	
}
