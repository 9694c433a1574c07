/*
 * Confirms a points exchange for one item. It reads id, uid, integral, title and image from the
 * intent, and shows the required points in three labels alongside the item image. The start button
 * forwards id and uid to ResultActivity, and the back image closes the screen.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

public class ExchangAffrimActivity extends Activity implements OnClickListener {
	private TextView te_thtle, te_exchang_affirm_jiage,
			te_exchang_affirm_heji, te_exchang_affirm_zhongji,
			te_exchang_affirm_jf;
	private ImageView im_fh, im_bt;
	private Button butt_kais;
	public int id, uid, integral;
	private String title, new_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchang_affirm);
		Intent intent = getIntent();
		// Keys are read in lower case here but forwarded as upper-case ID and UID, the same names
		// AffirmActivity gives ResultActivity.
		id = intent.getExtras().getInt("id");
		uid = intent.getExtras().getInt("uid");
		integral = intent.getExtras().getInt("integral");
		title = intent.getExtras().getString("title");
		new_img = intent.getExtras().getString("new_img");
		inimview();
	}

	private void inimview() {
		te_thtle = (TextView) findViewById(R.id.te_exchang_affirm_thilme);
		im_fh = (ImageView) findViewById(R.id.img_exchang_affirm_fh);
		im_bt = (ImageView) findViewById(R.id.im_exchang_affirm);
		te_exchang_affirm_jf = (TextView) findViewById(R.id.te_exchang_affirm_jf);
		te_exchang_affirm_heji = (TextView) findViewById(R.id.te_exchang_affirm_heji);
		te_exchang_affirm_zhongji = (TextView) findViewById(R.id.te_exchang_affirm_zhongji);
		butt_kais = (Button) findViewById(R.id.butt_kais);
		te_thtle.setText(title);
		// The same integral fills the requirement and both totals. An integral of 50 shows
		// "所需积分50" once and "合计：50积分" twice.
		te_exchang_affirm_jf.setText("所需积分" + integral);
		te_exchang_affirm_heji.setText("合计：" + integral + "积分");
		te_exchang_affirm_zhongji.setText("合计：" + integral + "积分");
		ImageLoader.getInstance().displayImage(new_img, im_bt);
		im_fh.setOnClickListener(this);
		butt_kais.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == butt_kais) {
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("ID", id);
			intent.putExtra("UID", uid);
			// This screen stays on the back stack, so returning from the result comes back to this
			// confirmation.
			startActivity(intent);
		} else if (view == im_fh) {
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
