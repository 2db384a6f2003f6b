// Small working replacement for ActionBar-PullToRefresh's ActionBarSherlock attacher.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.app.Activity;

public class PullToRefreshAttacher extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher {

	protected PullToRefreshAttacher(Activity activity, Options options) {
		super(activity, options);
	}

	public static PullToRefreshAttacher get(Activity activity, Options options) {
		return new PullToRefreshAttacher(activity, options);
	}
}
