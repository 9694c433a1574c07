/*
 * Every method is empty, so a subclass overrides only the callbacks it needs and drops the rest;
 * which onSuccess runs depends on whether the body parsed to an object or an array.
 */
package com.ralvirio.android.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncHttpClient的回调，全部在主线程执行：onStart → onSuccess/onFailure → onFinish。
 * 调用者按需重写。
 */
public class JsonHttpResponseHandler {

	public void onStart() {
	}

	// 返回内容为JSON对象
	public void onSuccess(JSONObject response) {
	}

	// 返回内容为JSON数组
	public void onSuccess(JSONArray response) {
	}

	// 网络错误、HTTP错误码或内容不是JSON
	public void onFailure(Throwable error) {
	}

	public void onFinish() {
	}
}
