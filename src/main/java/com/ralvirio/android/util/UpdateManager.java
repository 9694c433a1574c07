/*
 * Offers and downloads an app update package, then hands it to the system installer.
 * checkUpdateInfo shows a notice dialog with the new version and message; its download button
 * closes it and opens a progress dialog, while downApp opens a titled progress dialog directly.
 * Either progress dialog starts a background thread that streams updateUrl into a fixed APK path
 * and reports progress, completion or failure to mHandler. mHandler updates the bar, starts the
 * install or closes the dialog with a toast, and the cancel button stops the loop through
 * interceptFlag.
 */
package com.ralvirio.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrezo.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

	private Context mContext;
	private ProgressBar mProgress;
	private TextView tv_progress;
	/**
	 * Percentage from 0 to 100, written by the download thread and read by mHandler.
	 */
	private int progress;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;
	/**
	 * Volatile so a cancel click on the UI thread is seen by the download loop.
	 */
	private volatile boolean interceptFlag = false;
	private String updateUrl = "";
	private String msg = "";
	private String newv = "";
	/**
	 * Computed once, when the class is first loaded, from the SD card path.
	 */
	private static final String savePath = Util.getInstance().getSDPath()
			+ "/" + "JiuKuaiWu/Cache/Download/";

	private static final String saveFileName = savePath + "NiceUpdate.apk";

	/**
	 * url is where the package is fetched from; newv and msg are only shown in the notice dialog.
	 */
	public UpdateManager(Context context, String url, String newv, String msg) {
		this.mContext = context;
		this.msg = msg;
		this.newv = newv;
		updateUrl = url;
	}

	public void checkUpdateInfo() {
		showNoticeDialog();
		
	}
	public void downApp() {
		showDownAppDialog();
	}

	private void showNoticeDialog() {
		final AlertDialog build = new AlertDialog.Builder(mContext).create();
		Window window = build.getWindow();
		// The dialog is shown first and the custom layout is set on its window afterwards.
		build.show();
		window.setContentView(R.layout.layout_dialog_net);
		tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText("检测到新版本（最新版本号：" + newv + "）");
		tv_msg = (TextView) window.findViewById(R.id.tv_msg);
		tv_msg.setText(msg);
		tv_ok_net = (TextView) window.findViewById(R.id.tv_ok_net);
		tv_cancel_net = (TextView) window.findViewById(R.id.tv_cancel_net);
		tv_ok_net.setText("下载更新");
		tv_cancel_net.setText("以后再说");
		// Flag 1 closes the notice and starts the download; flag 0 only closes it.
		tv_ok_net.setOnClickListener(new myOnClickListener(build, 1));
		tv_cancel_net.setOnClickListener(new myOnClickListener(build, 0));

	}

	private void showDownAppDialog() {
		mbuild = new AlertDialog.Builder(mContext).create();
		Window window = mbuild.getWindow();
		mbuild.show();
		window.setContentView(R.layout.layout_dialog_down);
		tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);
		mProgress = (ProgressBar) window.findViewById(R.id.progress);
		tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		tv_cancel_down = (TextView) window.findViewById(R.id.tv_cancel_down);
		tv_dialog_title.setText("正在下载推荐应用...");
		tv_cancel_down.setOnClickListener(new mOnClickListener(mbuild));
		// Not cancelable, so the back key cannot dismiss it and only the cancel button stops the
		// download.
		mbuild.setCancelable(false);
		downloadApk();

	}
	/**
	 * Same as showDownAppDialog but keeps the layout's own title text; reached from the notice
	 * dialog's download button.
	 */
	private void showDownloadDialog() {
		mbuild = new AlertDialog.Builder(mContext).create();
		Window window = mbuild.getWindow();
		mbuild.show();
		window.setContentView(R.layout.layout_dialog_down);
		mProgress = (ProgressBar) window.findViewById(R.id.progress);
		tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		tv_cancel_down = (TextView) window.findViewById(R.id.tv_cancel_down);
		tv_cancel_down.setOnClickListener(new mOnClickListener(mbuild));
		mbuild.setCancelable(false);
		downloadApk();

	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(updateUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// Returns -1 when the server gives no length. Example: length 2048, first read of
				// 1024 bytes gives count 1024 and progress 50.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File ApkFile = new File(saveFileName);
				fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					// read returns -1 at end of stream; Math.max keeps count from going down.
					count += Math.max(numread, 0);
					if (length > 0) // 长度未知（-1）时进度不变
						progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						mbuild.cancel();
						break;
					}
					// Only reached for a positive byte count.
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Failures go to mHandler, which closes the dialog and shows a toast.
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} finally {
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) conn.disconnect();
			}

		}
	};

	/**
	 * Bound to the Looper of the thread that constructs the UpdateManager, so the view updates run
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				tv_progress.setText(progress + "%");
				break;
			case DOWN_OVER:
				installApk();
				break;
			case DOWN_ERROR:
				mbuild.cancel();
				Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void downloadApk() {
		mThread = new Thread(mdownApkRunnable);
		mThread.start();
	}

	private void installApk() {
		File apkfile = new File(saveFileName);
		// A missing file returns silently, with no message to the user.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type lets the system's package installer open it.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	private TextView tv_title;
	private TextView tv_msg;
	private TextView tv_ok_net;
	private TextView tv_cancel_net;
	
	
	private AlertDialog mbuild;
	
	class myOnClickListener implements View.OnClickListener {
		AlertDialog build = null;
		int flags = 0;

		public myOnClickListener(AlertDialog build, int flags) {
			this.build = build;
			this.flags = flags;
		}

		@Override
		public void onClick(View v) {

			build.cancel();
			if (flags == 1) {
				showDownloadDialog();

			}

		}
	}

	// 自定义点击事件
	class mOnClickListener implements View.OnClickListener {
		AlertDialog build = null;

		public mOnClickListener(AlertDialog build) {
			this.build = build;
		}

		@Override
		public void onClick(View v) {
			build.cancel();
			// The loop checks this flag only after writing its current chunk, then exits without
			// posting DOWN_OVER, so no install starts.
			interceptFlag = true;
		}
	}

	private TextView tv_dialog_title;
	private TextView tv_cancel_down;
	private Thread mThread;


}
