// Stand-in for the JPush client's InstrumentedActivity (JPush is not available from any
// registry): a plain Activity, the base class of the app's BaseActivity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
