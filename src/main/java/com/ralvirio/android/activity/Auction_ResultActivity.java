/*
 * Shows the result screen after an auction bid, reading uid, id and integral from the intent and
 * logging the bid. Its button opens ScoreActivity and finishes this screen, so back does not
 * return here.
 */
package com.ralvirio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ralvirio.android.bean.lottery_ask;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

public class Auction_ResultActivity extends Activity implements
		OnClickListener {
	private TextView te_jiek, te_shuij;
	private Button mybut;
	private lottery_ask lottery;
	private int id, integral, uid;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auction_result);
		getActionBar().hide();
		Intent intent = getIntent();
		// Keys are lower case here, matching what Auction_Affirm puts, unlike the upper-case ID
		// and UID used for ResultActivity.
		uid = intent.getExtras().getInt("uid");
		id = intent.getExtras().getInt("id");
		integral = intent.getExtras().getInt("integral");
		// Logged at verbose level under the tag "this".
		Log.v("this", "===integral===" + integral);
		inimview();
	}

	private void inimview() {
		te_jiek = (TextView) findViewById(R.id.te_auct_resul);
		te_shuij = (TextView) findViewById(R.id.te_auct_resu_jieg);
		mybut = (Button) findViewById(R.id.but_resu_qt);
		mybut.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mybut) {
			Intent intent = new Intent(this, ScoreActivity.class);
			startActivity(intent);
			// Finishing after starting ScoreActivity removes this result from the back stack.
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
