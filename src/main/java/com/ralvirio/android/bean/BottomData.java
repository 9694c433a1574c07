/*
 * Holds one bottom navigation button and is Serializable, so it can travel in an Intent. Both
 * Bitmaps are kept as PNG byte arrays, because a Bitmap itself does not serialize. The getters
 * decode those bytes on every call and fall back to a 32 by 32 solid image: light gray for the
 * normal image and #E63955 for the hover image.
 */
package com.ralvirio.android.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * 实体类【底部导航按钮】 可序列化，随Intent传递，图片以PNG字节保存在内部。
 * 图片未设置(或无法解码)时返回一张纯色的默认图片。
 */
public class BottomData implements Serializable {

	/**
	 * Fixed at 1, so serialized objects keep matching as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String type;
	private String nid;
	private String img;
	private String imghover;
	private boolean isHome;
	private byte[] bitImg;
	private byte[] bitImghover;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImghover() {
		return imghover;
	}

	public void setImghover(String imghover) {
		this.imghover = imghover;
	}

	public boolean isHome() {
		return isHome;
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

	/**
	 * Each call decodes a fresh Bitmap, so two callers never share one instance.
	 */
	public Bitmap getBitImg() {
		return toBitmap(bitImg, Color.LTGRAY);
	}

	public void setBitImg(Bitmap bitImg) {
		this.bitImg = toBytes(bitImg);
	}

	public Bitmap getBitImghover() {
		return toBitmap(bitImghover, Color.parseColor("#E63955"));
	}

	public void setBitImghover(Bitmap bitImghover) {
		this.bitImghover = toBytes(bitImghover);
	}

	// Bitmap转PNG字节，null保持为null
	private static byte[] toBytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100 here.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// PNG字节转Bitmap，没有图片时给一张纯色默认图
	private static Bitmap toBitmap(byte[] bytes, int defColor) {
		Bitmap bm = null;
		if (bytes != null) {
			// decodeByteArray returns null for bytes it cannot decode, which falls through to the
			// default image below.
			bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		if (bm == null) {
			// Only reached when no bytes were set or they failed to decode; the image is filled
			// with the given color.
			bm = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			bm.eraseColor(defColor);
		}
		return bm;
	}
}
