// Small working replacement for ActionBar-PullToRefresh's header transformer: the texts and the
// colour of the header that PullToRefreshLayout shows while pulling and refreshing.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.graphics.Color;

public class AbsDefaultHeaderTransformer {
	public CharSequence pullText = "Pull to refresh";
	public CharSequence refreshingText = "Loading";
	public int progressBarColor = Color.DKGRAY;

	public void setPullText(CharSequence pullText) {
		this.pullText = pullText;
	}

	public void setRefreshingText(CharSequence refreshingText) {
		this.refreshingText = refreshingText;
	}

	public void setProgressBarColor(int color) {
		this.progressBarColor = color;
	}
}
