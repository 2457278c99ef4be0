package frame.commom;

import android.content.Context;

/**
 * The activity that came to the front last (set by BaseActivity).
 */
public class AppContext {
	public static Context curContext = null;
}
