/*
 * Plain holder for one stored bottom-navigation row: nothing here reads or checks the values, so
 * each image array is whatever bytes the caller stored, one array for the normal state and one for
 * the hover state.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【数据库中的底部导航】 图片为PNG字节
 */
public class SurfaceBean {

	private int id;
	private String title;
	private String type;
	private String nid;
	/**
	 * Home flag kept as text here, while ParserJson reads it into BottomData as a boolean.
	 */
	private String isHomeStr;
	private byte[] BitImg;
	private byte[] BitImghover;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getIsHomeStr() {
		return isHomeStr;
	}

	public void setIsHomeStr(String isHomeStr) {
		this.isHomeStr = isHomeStr;
	}

	public byte[] getBitImg() {
		return BitImg;
	}

	public void setBitImg(byte[] BitImg) {
		this.BitImg = BitImg;
	}

	public byte[] getBitImghover() {
		return BitImghover;
	}

	public void setBitImghover(byte[] BitImghover) {
		this.BitImghover = BitImghover;
	}

}
