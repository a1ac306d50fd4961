/*
 * Application base that sets up the global Universal Image Loader when the process starts. Images
 * are cached on disk in a folder under external storage, or under internal files when storage is
 * not mounted. The folder name comes from dir, which is still null during onCreate. So the default
 * folder is used unless initImageLoader is called again after setImageCacheDir.
 */
package com.bm.framework.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.bm.framework.utils.BmLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class BmApplication extends Application {
	private String dir;
	@Override
	public void onCreate() {
		super.onCreate();
		// 设置ImageLoader
		initImageLoader(this);
	}

	/**
	 * Both policies log every violation they detect, and the thread policy's penaltyDeath also
	 * kills the process on any violation it detects.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setStrictMode() {
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {
			BmLog.d("Enabling StrictMode policy over BMLOG application");
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectAll().penaltyLog().penaltyDeath().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll().penaltyLog().build());

		}
	}

	/**
	 * 得到重要路径
	 */
	public String getSDCardPath() {
		String SDPath = "";
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			SDPath = android.os.Environment.getExternalStorageDirectory()
					.toString();
		} else {
			SDPath = this.getApplicationContext().getFilesDir().toString();
		}

		return SDPath;
	}

	/**
	 * A null or empty name falls back to "bm", so with storage mounted the cache lands in
	 * <external root>/bm; missing directories are created.
	 */
	public File getImageCacheDir(String dirName) {
		if (dirName == null || dirName.length() == 0) {
			dirName = "bm";
		}
		File cacheDir = new File(getSDCardPath() + File.separator + dirName);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		return cacheDir;
	}
	
	public void setImageCacheDir(String dirName){
		this.dir = dirName;
		BmLog.d("set Image CacheDir :"+dirName);
	}

	/**
	 * Must run before the loader is used, because init installs this configuration on the shared
	 * singleton.
	 */
	public void initImageLoader(Context mContext) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				mContext);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below ordinary threads.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCache(new UnlimitedDiskCache(getImageCacheDir(dir))); // 自定义缓存路径
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());// 将保存的时候的URI名称用MD5加密
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb sd卡(本地)缓存的最大值
		// LIFO serves the most recently requested image first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.memoryCacheSizePercentage(60); // 占用手机60%内存
		config.writeDebugLogs(); // Remove for release app

		ImageLoader.getInstance().init(config.build());// 全局初始化此配置
	}
}
