/*
 * Checks whether the bottom navigation entries stored on the device still match the ones the
 * server sends. When the service is created it requests the entry list as JSON, copies each entry
 * and turns its two image references into Bitmaps through Util, then compares the result with the
 * rows read from SurfaceDBHelp. If the count or any field of any entry differs, every new entry is
 * inserted into the database and an "ACTION_UPDATE_BOTTOM" broadcast carries the new list. Callers
 * that bind get this service instance through MyBinder.
 */
package com.ralvirio.android.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import cn.ralvirio.android.db.SurfaceDBHelp;

import com.ralvirio.android.bean.BottomData;
import com.ralvirio.android.bean.SurfaceBean;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述:检测导航是否更新
 */
public class CheckBottomService extends Service {

	


	@Override
	public IBinder onBind(Intent intent) {
		
		// Each bind returns a new MyBinder, but its getService always hands back this same service
		// instance.
		return new MyBinder();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		
		
	}
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		// The check runs once per service creation; later onStart calls do not repeat it.
		getBottomData();
		
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		
	}

	
	private void getBottomData() {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&v="+ Util.getInstance().currentVersionCode(CheckBottomService.this);
		// The digest covers only the params string, and is computed before "&hash=" is appended to
		// it.
		String hash = "&hash="+Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=goods&op=channel&"+params+hash;
		Log.v("this","mian调用导航地址"+url);
		// The callback runs asynchronously, so the comparison and any database write happen after
		// getBottomData has returned.
		hc.get(url, new JsonHttpResponseHandler() {
			List<BottomData> mlist = null;
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				mlist = pj.bottomData(response);
				// Fresh BottomData copies hold decoded Bitmaps, so their images can be compared by
				// content with the stored entries.
				List<BottomData> mBottomList = new ArrayList<BottomData>();
				for (int j = 0; j < mlist.size(); j++) {
					BottomData bottomData = new BottomData();
					bottomData.setBitImg(Util.getInstance().getBitmap(
							mlist.get(j).getImg(), CheckBottomService.this));
					bottomData.setBitImghover(Util.getInstance().getBitmap(
							mlist.get(j).getImghover(), CheckBottomService.this));
					bottomData.setTitle(mlist.get(j).getTitle());
					bottomData.setType(mlist.get(j).getType());
					bottomData.setNid(mlist.get(j).getNid());
					bottomData.setHome(mlist.get(j).isHome());
					
					mBottomList.add(bottomData);
				}
				
				
				SurfaceDBHelp dbHelp = SurfaceDBHelp.getsDBHelp(getApplicationContext());
				
				List<BottomData> bottomDataList = dbHelp.getAllData();
				checkData(bottomDataList, mBottomList);
				
			
			}
		});
	}
	
	/**
	 * Comparison is by position, entry i against entry i, so reordering the same entries counts as
	 * a change. The first difference found triggers one full update and returns; equal lists write
	 * nothing and send no broadcast. Example: 4 stored entries against 5 new ones fails the size
	 * check and updates at once.
	 */
	private void checkData(List<BottomData> oldList,List<BottomData> newList){
		
		if (oldList.size() != newList.size()) {
			update(newList);
			return;
		}
		for (int i = 0; i < newList.size(); i++) {
			BottomData newBottomData = newList.get(i);
			{
				BottomData oldBottomData = oldList.get(i);
				Bitmap newBitImg = newBottomData.getBitImg();
				Bitmap oldBitImg = oldBottomData.getBitImg();
				// Images are compared as PNG-encoded bytes, because the new Bitmaps are always
				// different objects from the stored ones.
				byte[] newBitImgBytes = Bitmap2Bytes(newBitImg);
				byte[] oldBitImgBytes = Bitmap2Bytes(oldBitImg);
				Bitmap newBitImghover = newBottomData.getBitImghover();
				Bitmap oldBitImghover = oldBottomData.getBitImghover();
				
				byte[] newBitImghoverBytes = Bitmap2Bytes(newBitImghover);
				byte[] oldBitImghoverBytes = Bitmap2Bytes(oldBitImghover);
				
				
				String newNid = newBottomData.getNid();
				String oldNid = oldBottomData.getNid();
			
				String newTitle = newBottomData.getTitle();
				String oldTitle = oldBottomData.getTitle();
				String newType = newBottomData.getType();
				String oldType = oldBottomData.getType();
				boolean newIsHome = newBottomData.isHome();
				boolean oldIsHome = oldBottomData.isHome();
				
				
				// The chain stops at the first differing field; for each entry the two images are
				// checked first, then nid, title, type and the home flag.
				if (!Arrays.equals(newBitImgBytes, oldBitImgBytes)) {
					update(newList);
					return;
				}else if(!Arrays.equals(newBitImghoverBytes, oldBitImghoverBytes)){
					update(newList);
					return;
				}else if(!newNid.equals(oldNid)){
					update(newList);
					return;
				}else if(!newTitle.equals(oldTitle)){
					update(newList);
					return;
				}else if(!newType.equals(oldType)){
					update(newList);
					return;
				}else if (!(newIsHome == oldIsHome)) {
					update(newList);
					return;
				}
				
			}
		}
		
	}
	
	public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality of 100 here, and the same pixels produce
        // the same bytes.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
	//更新数据库
	public void update(List<BottomData> newList){
		SurfaceDBHelp mDBHelp = SurfaceDBHelp.getsDBHelp(getApplicationContext());
		for (int i = 0; i < newList.size(); i++) {
			BottomData bottomData = newList.get(i);
			SurfaceBean mSurfaceBean = new SurfaceBean();
			// Row ids are the list indexes, 0 to n-1.
			mSurfaceBean.setId(i);
			boolean isHome = bottomData.isHome();
			if (isHome) {
				// The home flag is stored as the text "true" or "false".
				mSurfaceBean.setIsHomeStr("true");
			}else{
				mSurfaceBean.setIsHomeStr("false");
			}
			mSurfaceBean.setNid(bottomData.getNid());
			mSurfaceBean.setTitle(bottomData.getTitle());
			mSurfaceBean.setType(bottomData.getType());
			Bitmap BitImg = bottomData.getBitImg();
			byte[] BitImgBytes = Bitmap2Bytes(BitImg);
			mSurfaceBean.setBitImg(BitImgBytes);
			Bitmap BitImghover = bottomData.getBitImghover();
			byte[] BitImghoverBytes = Bitmap2Bytes(BitImghover);
			mSurfaceBean.setBitImghover(BitImghoverBytes);
			mDBHelp.insert(mSurfaceBean);
		}
		Intent intent = new Intent("ACTION_UPDATE_BOTTOM");
		// The cast relies on the passed list being Serializable, as the ArrayList built in
		// getBottomData is.
		intent.putExtra("data", (Serializable) newList);
		sendBroadcast(intent);
	}

	//通过Binder实现调用者Activity与Service之间的通信
	public class MyBinder extends Binder {
		public CheckBottomService getService(){
			return CheckBottomService.this;
		}
	}

}
