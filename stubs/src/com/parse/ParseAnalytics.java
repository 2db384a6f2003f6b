// Stand-in for Parse's analytics: records nothing.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
	public static void trackAppOpened(Intent intent) {
	}
}
