package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for JPush's InstrumentedActivity (push service not rebuilt). A plain Activity; no
 * network work.
 */
public class InstrumentedActivity extends Activity {
}
