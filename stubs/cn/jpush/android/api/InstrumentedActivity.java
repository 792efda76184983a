// Stand-in for the JPush SDK (cn.jpush), whose push service cannot be had here.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
