/*
 * Scans codes from the camera preview. The camera is opened in onResume and released in onPause,
 * and the preview starts once the surface exists. Every preview frame goes through onPreviewFrame
 * into decode. The first frame that zxing decodes stops frame delivery, opens WebAty with the
 * decoded text and closes this screen; frames that fail to decode are simply dropped.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 二维码扫描界面：相机预览的每一帧交给 zxing 解码，解出的内容用 WebAty 打开
 */
public class CaptureAty extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG = "二维码扫描";
	private SurfaceView sv_capture;
	/**
	 * Null whenever no camera is held: before onResume, after onPause, or when opening failed.
	 */
	private Camera camera = null;
	/**
	 * A single reader is reused for every frame, and decode resets it after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_capture);
		sv_capture = (SurfaceView) findViewById(R.id.sv_capture);
		sv_capture.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			// Camera.open throws a RuntimeException when the camera is busy or missing. The catch
			// leaves camera null, so surfaceCreated and onPause skip it.
			camera = Camera.open();
			camera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			camera = null;
			Toast.makeText(this, "相机打开失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (camera != null) {
			// Clearing the callback before stop and release keeps frames from being delivered for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				// Runs only when onResume managed to open the camera; otherwise the surface stays
				// blank.
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read from the camera's current parameters, so the width and height match the
		// layout of the frame buffer.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decode(data, size.width, size.height);
	}

	/**
	 * 解码一帧预览数据（YUV），解出内容则打开网页并关闭本界面
	 */
	public void decode(byte[] data, int width, int height) {
		// The whole frame is the scan area: the crop starts at 0,0, covers the full width and
		// height, and is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result;
		try {
			result = reader.decode(bitmap);
		} catch (ReaderException e) {
			return;// 本帧没有二维码，等下一帧
		} finally {
			// Reset runs on success and on failure alike, so every frame starts from a fresh
			// reader state.
			reader.reset();
		}
		if (camera != null) {
			// Stops further frames, so a second decoded frame cannot start another WebAty before
			// finish takes effect.
			camera.setPreviewCallback(null);
		}
		Intent intent = new Intent(CaptureAty.this, WebAty.class);
		// Uses the same who value 5 and Click_url key as GoodsDetailAty, so WebAty opens the
		// decoded text as a page.
		intent.putExtra("who", 5);
		intent.putExtra("Click_url", result.getText());
		intent.putExtra("alert", "扫描结果");
		startActivity(intent);
		finish();
	}
}
