/*
 * Stores bottom-bar entries in the Surfacedata table of a local SQLite database. insert writes one
 * SurfaceBean as a row. getAllData reads every row back as BottomData, with its two images decoded
 * into Bitmaps. The database handle is static, so every instance and the singleton returned by
 * getsDBHelp share it.
 */
package cn.ralvirio.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvirio.android.bean.BottomData;
import com.ralvirio.android.bean.SurfaceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 数据库帮助类
 */

public class SurfaceDBHelp {

	// 定义数据库对象，数据库版本号，数据库名
	private static SQLiteDatabase db;
	private static int DB_VERSION = 1;
	private static String DB_NAME = "surface.db";
	private static SurfaceDBHelp mDBHelp = null;

	/**
	 * Opens the database through SurfaceDB at version 1. Each new instance reassigns the shared
	 * static handle, so calling this constructor directly also changes the database the singleton
	 * uses.
	 */
	public SurfaceDBHelp(Context context) {
		SurfaceDB mSurfaceDB = new SurfaceDB(context, DB_NAME, null, DB_VERSION);
		// 打开数据库
		db = mSurfaceDB.getReadableDatabase();
	}

	// 单例设计模式创建
	public synchronized static SurfaceDBHelp getsDBHelp(Context context) {
		// Only the first call creates the helper; later calls return it and ignore their context.
		if (mDBHelp == null) {
			mDBHelp = new SurfaceDBHelp(context);
		}
		return mDBHelp;
	}

	// 插入一条数据
	public void insert(SurfaceBean mSurfaceBean) {
		// 存放值
		ContentValues mValues = new ContentValues();
		mValues.put("id", mSurfaceBean.getId());
		mValues.put("Title", mSurfaceBean.getTitle());
		mValues.put("BitImg", mSurfaceBean.getBitImg());
		mValues.put("BitImghover", mSurfaceBean.getBitImghover());
		mValues.put("Type", mSurfaceBean.getType());
		mValues.put("Nid", mSurfaceBean.getNid());
		mValues.put("isHomeStr", mSurfaceBean.getIsHomeStr());
		// Column names written here must match those read back in getAllData, or the values will
		// not round-trip.
		db.insert("Surfacedata", null, mValues);
	}

	// 获取所有数据
	public List<BottomData> getAllData() {
		List<BottomData> mBottomDataList = new ArrayList<BottomData>();
		// 查询语句 查询全部
		String mSelectAll = "select * from Surfacedata";
		Cursor c = db.rawQuery(mSelectAll, null);
		while (c.moveToNext()) {
			BottomData bottomData = new BottomData();
			bottomData.setTitle(c.getString(c.getColumnIndex("Title")));
			bottomData.setType(c.getString(c.getColumnIndex("Type")));
			bottomData.setNid(c.getString(c.getColumnIndex("Nid")));
			String isHomeStr = c.getString(c.getColumnIndex("isHomeStr"));
			// Only the exact strings "true" and "false" set the flag; any other value leaves
			// BottomData's default.
			if (isHomeStr.equals("true")) {
				bottomData.setHome(true);
			} else if (isHomeStr.equals("false")) {
				bottomData.setHome(false);
			}
			byte[] BitImgBytes = c.getBlob(c.getColumnIndex("BitImg"));
			byte[] BitImghoverBytes = c.getBlob(c.getColumnIndex("BitImghover"));
			Bitmap BitImg = BitmapFactory.decodeByteArray(BitImgBytes, 0, BitImgBytes.length);
			Bitmap BitImghover = BitmapFactory.decodeByteArray(BitImghoverBytes, 0, BitImghoverBytes.length);
			// decodeByteArray returns null for bytes that are not a decodable image, and in that
			// case the bitmap field is left unset.
			if (BitImg != null) {
				bottomData.setBitImg(BitImg);
			}
			if (BitImghover != null) {
				bottomData.setBitImghover(BitImghover);
			}
			mBottomDataList.add(bottomData);
		}
		c.close();
		return mBottomDataList;
	}

}
