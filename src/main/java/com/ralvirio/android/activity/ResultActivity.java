/*
 * Shows a result screen whose button opens ScoreActivity. onCreate hides the action bar, reads the
 * integer extras ID and UID into fields and binds the views. Clicking the button starts
 * ScoreActivity and finishes this one.
 */
package com.ralvirio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.bean.lottery_ask;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

public class ResultActivity extends Activity implements View.OnClickListener {
	private TextView te_result_hao;
	private TextView te_result;
	private int id;
	private int uid;
	private lottery_ask lottery;
	private ImageView im_result;
	private Button mybut;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.result);
		// getActionBar exists only from API 11, which is why the NewApi lint check is suppressed
		// on this method.
		this.getActionBar().hide();
		Intent intent = getIntent();
		id = intent.getExtras().getInt("ID");
		uid = intent.getExtras().getInt("UID");
		inimview();
	}

	private void inimview() {
		mybut = (Button) findViewById(R.id.butt_result);
		te_result_hao = (TextView) findViewById(R.id.te_result_hao);
		te_result = (TextView) findViewById(R.id.te_result);
		im_result = (ImageView) findViewById(R.id.im_result);
		mybut.setOnClickListener(this);
	}

	@Override
	public void onClick(View vi) {
		if (vi == mybut) {

			Intent intent = new Intent(this, ScoreActivity.class);
			startActivity(intent);
			// Finishing here removes this screen from the back stack, so pressing Back in
			// ScoreActivity does not return to it.
			finish();

		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
