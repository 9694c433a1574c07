/*
 * Stores the bottom navigation buttons in one SQLite table, Surfacedata, keyed by an integer id,
 * with the title, type, Nid and isHomeStr as text and both button images as blobs.
 */
package cn.ralvirio.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description 底部导航数据库，表Surfacedata（列与SurfaceDBHelp读写的一致）
 */
public class SurfaceDB extends SQLiteOpenHelper {

	public SurfaceDB(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 同一id再次插入时替换原行（CheckBottomService更新导航时重新插入0..4）
		db.execSQL("create table if not exists Surfacedata(id integer primary key on conflict replace,"
				+ " Title text, BitImg blob, BitImghover blob, Type text, Nid text, isHomeStr text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored row, and onCreate then rebuilds the table empty.
		db.execSQL("drop table if exists Surfacedata");
		onCreate(db);
	}
}
