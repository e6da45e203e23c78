// Stand-in for the XinGe (Tencent) push SDK: configuration (only the debug switch).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug = false;

	public static void enableDebug(Context context, boolean debugMode) {
		debug = debugMode;
	}
}
