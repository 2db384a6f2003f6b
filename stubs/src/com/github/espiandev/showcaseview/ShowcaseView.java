// Small working replacement for the ShowcaseView library: a dimmed overlay over the activity that
// rings the view with the given id and shows a title and a text. show() makes it visible; a touch
// outside the ring hides it when hideOnClickOutside is set, a touch inside reaches the view below.
package com.github.espiandev.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ShowcaseView extends View {

	public static class ConfigOptions {
		/**
		 * Only this option exists here; the library's ConfigOptions has more, such as one that
		 * hides its dismiss button, which this overlay never draws.
		 */
		public boolean hideOnClickOutside = false;
	}

	private final View target;
	private final String title;
	private final String text;
	private final ConfigOptions options;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	private ShowcaseView(Context context, View target, String title, String text, ConfigOptions options) {
		super(context);
		this.target = target;
		this.title = title;
		this.text = text;
		this.options = options;
		radius = 60 * getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
		setVisibility(GONE);
	}

	public static ShowcaseView insertShowcaseView(int showcaseViewId, Activity activity, String title,
			String detailText, ConfigOptions options) {
		ShowcaseView view = new ShowcaseView(activity, activity.findViewById(showcaseViewId), title,
				detailText, options);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	private float[] ringCentre() {
		int[] own = new int[2];
		int[] at = new int[2];
		getLocationInWindow(own);
		target.getLocationInWindow(at);
		return new float[] { at[0] - own[0] + target.getWidth() / 2f, at[1] - own[1] + target.getHeight() / 2f };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.argb(180, 0, 0, 0));
		float[] c = ringCentre();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius / 10);
		canvas.drawCircle(c[0], c[1], radius, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(title, radius / 2, 2 * radius, paint);
		canvas.drawText(text, radius / 2, 2 * radius + paint.getTextSize() * 1.5f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float[] c = ringCentre();
		float dx = event.getX() - c[0];
		float dy = event.getY() - c[1];
		if (dx * dx + dy * dy <= radius * radius) {
			return false;
		}
		if (options.hideOnClickOutside && event.getAction() == MotionEvent.ACTION_UP) {
			setVisibility(GONE);
		}
		return true;
	}
}
