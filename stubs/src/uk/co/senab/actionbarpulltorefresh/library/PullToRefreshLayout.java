// Small working replacement for ActionBar-PullToRefresh's layout: it watches the list inside it,
// and a downward drag that starts at the list's top (anywhere while no list is shown) and is
// longer than refreshScrollDistance of the layout's height starts a refresh (header text shown,
// listener called) until the attacher's setRefreshComplete().
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {

	private final TextView header;
	private PullToRefreshAttacher attacher;
	private PullToRefreshAttacher.OnRefreshListener listener;
	private float downY = -1;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.WHITE);
		header.setPadding(0, 24, 0, 24);
		header.setVisibility(GONE);
	}

	public void setPullToRefreshAttacher(PullToRefreshAttacher attacher,
			PullToRefreshAttacher.OnRefreshListener listener) {
		this.attacher = attacher;
		this.listener = listener;
		attacher.layout = this;
		// The header is a child at the top of this layout, over the list, whereas the library
		// shows its header over the action bar.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	void showHeader(CharSequence text) {
		header.setText(text);
		header.setBackgroundColor(attacher.headerTransformer.progressBarColor);
		header.setVisibility(text == null ? GONE : VISIBLE);
	}

	private AbsListView list() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView && getChildAt(i).getVisibility() == VISIBLE) {
				return (AbsListView) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atTop(AbsListView list) {
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (attacher != null && !attacher.refreshing) {
			AbsListView list = list();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = list == null || atTop(list) ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				float pulled = event.getY() - downY;
				if (downY < 0 || pulled <= 0) {
					break;
				}
				if (pulled > attacher.options.refreshScrollDistance * getHeight()) {
					downY = -1;
					attacher.refreshing = true;
					showHeader(attacher.headerTransformer.refreshingText);
					listener.onRefreshStarted(list != null ? list : this);
				} else {
					showHeader(attacher.headerTransformer.pullText);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				showHeader(null);
				break;
			}
		}
		// Every event still goes on to the children, so the list sees the pull as well; the
		// library's layout intercepts the touches once a pull has begun.
		return super.dispatchTouchEvent(event);
	}
}
