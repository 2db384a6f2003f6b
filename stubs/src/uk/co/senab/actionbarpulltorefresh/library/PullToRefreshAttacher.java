// Small working replacement for ActionBar-PullToRefresh's attacher: holds the options, the header
// transformer and the refreshing state that PullToRefreshLayout drives.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.AbsDefaultHeaderTransformer;

public class PullToRefreshAttacher {

	public static class Options {
		/** Share of the layout's height that a downward drag must pass to start a refresh. */
		public float refreshScrollDistance = 0.5f;
	}

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	final Options options;
	final AbsDefaultHeaderTransformer headerTransformer = new AbsDefaultHeaderTransformer();
	PullToRefreshLayout layout;
	boolean refreshing;

	protected PullToRefreshAttacher(Activity activity, Options options) {
		this.options = options;
	}

	public AbsDefaultHeaderTransformer getHeaderTransformer() {
		return headerTransformer;
	}

	public void setRefreshComplete() {
		refreshing = false;
		if (layout != null) {
			layout.showHeader(null);
		}
	}
}
