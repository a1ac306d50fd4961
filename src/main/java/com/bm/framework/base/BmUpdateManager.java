/*
 * Runs an in-app update. checkUpdateInfo shows a notice dialog, and its download button opens a
 * second dialog built from the caller's layout and progress-bar ids. That dialog starts a
 * background thread that streams apkUrl into savePath plus saveFileName. The thread reports
 * progress and completion through MyHandler, which updates the bar and, when the download ends,
 * dismisses the dialog and hands the file to the package installer. savePath, saveFileName and
 * downloadDialog are static, so every instance shares them.
 */
package com.bm.framework.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * 功能描述: 
 * 软件版本更新
 */
public class BmUpdateManager {

	private Context mContext;
	private int sLayout;
	private int sProgress;
	private String updateMsg = "有最新的软件包哦，亲快下载吧~";
	private Dialog noticeDialog;
	private static Dialog downloadDialog;
	private ProgressBar mProgress;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private int progress;
	private Thread downLoadThread;
	private boolean interceptFlag = false;

	/**
	 * Computed once at class load from the storage state at that moment.
	 */
	private static String savePath = getSDPath() + File.separator + "download"
			+ File.separator;
	private static String saveFileName ="UpdateDemoRelease.apk";
	private String apkUrl = "http://softfile.3g.qq.com:8080/msoft/179/24659/43549/qq_hd_mini_1.4.apk";
	/**
	 * Field initializers run before the constructor body, so mContext is still null here, and the
	 * constructor replaces the reference with setActivity. The handler binds to the looper of the
	 * constructing thread, so the manager must be built on a thread with a looper, such as the
	 * main thread.
	 */
	private final MyHandler mHandler = new MyHandler(mContext);

	public BmUpdateManager(Context context,int layoutId, int progressId) {
		this.mContext = context;
		this.sLayout = layoutId;
		this.sProgress = progressId;
		this.mHandler.setActivity(context);
	}

	private static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir == null ? "/sdcard/download/" : sdDir.toString();
	}

	/**
	 * 检查更新
	 */
	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	public void setSavePath(String savePath) {
		BmUpdateManager.savePath = savePath;
	}

	/**
	 * saveFileName is static, so this changes the file name for every instance.
	 */
	public void setSaveFileName(String fileName) {
		this.saveFileName = fileName;
	}

	/**
	 * 
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateMsg);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout must contain a ProgressBar with the given id; the bar is handed to the
		// handler before the download starts, so the first progress message finds it.
		View v = inflater.inflate(sLayout, null);
		mProgress = (ProgressBar) v.findViewById(sProgress);
		builder.setView(v);
		mHandler.setProgressBar(mProgress);
		downloadDialog = builder.create();
		downloadDialog.show();

		downloadApk();
	}

	public void setUrl(String url) {
		this.apkUrl = url;
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				// savePath must end with a separator because the name is appended directly.
				String apkFile = savePath + saveFileName;
				File ApkFile = new File(apkFile);
				// An earlier file of the same name is deleted so each download writes a fresh
				// file.
				if (ApkFile.exists()) {
					ApkFile.delete();
				}
				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					if (numread > 0) {
						count += numread;
					}
					// Percentage of the reported content length, e.g. 512000 of 1024000 bytes
					// gives 50; a message is posted after every read.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					Message message = mHandler.obtainMessage();
					message.arg1 = progress;
					message.what = DOWN_UPDATE;
					mHandler.sendMessage(message);
					// A read of -1 marks the end of the stream: DOWN_OVER is sent and the loop
					// stops before writing.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downloadDialog.dismiss();
			} catch (IOException e) {
				e.printStackTrace();
				downloadDialog.dismiss();
			}

		}
	};

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();

	}

	/**
	 * Does nothing if the file is absent; otherwise it opens the file through a file URI with the
	 * package-archive MIME type.
	 */
	private static void installApk(Context context) {
		File apkfile = new File(savePath + saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);

	}

	/**
	 * Static, and holds the Context weakly so queued messages do not keep it alive; once it has
	 * been collected, messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> mActivity;

		public MyHandler(Context activity) {
			mActivity = new WeakReference<Context>(activity);
		}

		public void setActivity(Context activity) {
			mActivity = new WeakReference<Context>(activity);
		}

		public void setProgressBar(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		private ProgressBar progressBar;

		@Override
		public void handleMessage(Message msg) {
			Context theActivity = mActivity.get();
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
			case DOWN_UPDATE:
				progressBar.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk(theActivity);
				break;
			default:
				break;
			}
		}
	}
}
