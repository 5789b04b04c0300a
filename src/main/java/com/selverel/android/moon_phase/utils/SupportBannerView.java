/*
 * Banner view with a close button and a support button. While it exists, its text and button are
 * animated without end. Closing it hides it and stores a hide-until time in the "banner_prefs"
 * preferences. shouldShowBanner reads that time from the same preferences, together with a
 * first-launch time and a launch count. Callers should call stopAnimations when the view is
 * discarded, because nothing else stops the infinite animators.
 */
package com.selverel.android.moon_phase.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

public class SupportBannerView extends LinearLayout {

	public final TextView bannerText;
	public final TextView supportButton;
	public final ImageView closeButton;
	public final static int DEFAULT_STATE = VISIBLE;
	public final ValueAnimator colorAnimator;
	public final ValueAnimator alphaAnimator;
	public OnClickListener afterHideListener;

	public SupportBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(getContext(), R.layout.view_support_banner, this);

		closeButton = findViewById(R.id.btClose);
		bannerText = findViewById(R.id.bannerText);
		supportButton = findViewById(R.id.supportButton);

		// The color loop ends on its starting value, so each four-second restart shows no jump.
		colorAnimator = ValueAnimator.ofArgb(
				Color.parseColor("#4FC3F7"),
				Color.parseColor("#CE93D8"),
				Color.parseColor("#80DEEA"),
				Color.parseColor("#4FC3F7")
		);
		colorAnimator.setDuration(4000);
		colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
		colorAnimator.setRepeatMode(ValueAnimator.RESTART);
		colorAnimator.addUpdateListener(animation -> {
			int color = (int) animation.getAnimatedValue();
			bannerText.setTextColor(color);
			supportButton.setTextColor(color);
		});
		colorAnimator.start();

		// REVERSE plays 1 to 0.4 and back, making one full pulse 2400 ms.
		alphaAnimator = ValueAnimator.ofFloat(1f, 0.4f);
		alphaAnimator.setDuration(1200);
		alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
		alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
		alphaAnimator.addUpdateListener(animation -> {
			float alpha = (float) animation.getAnimatedValue();
			bannerText.setAlpha(alpha);
			supportButton.setAlpha(alpha);
		});
		alphaAnimator.start();

		closeButton.setOnClickListener(d -> {
			setVisibility(GONE);
			SharedPreferences prefs = getContext().getSharedPreferences("banner_prefs", Context.MODE_PRIVATE);
			long now = System.currentTimeMillis();
			// 15 days is 1,296,000,000 ms, so a close at time T keeps the banner hidden until T
			// plus that amount.
			long hideUntil = now + 15L * 24 * 60 * 60 * 1000;
			prefs.edit().putLong("hidden_until", hideUntil).apply();
			if(afterHideListener != null) {
				// The close button is passed as the clicked view, so the listener receives it
				// rather than this banner.
				afterHideListener.onClick(closeButton);
			}
		});

	}

	public boolean shouldShowBanner() {
		Context context = getContext();
		SharedPreferences prefs = context.getSharedPreferences("banner_prefs", Context.MODE_PRIVATE);
		long firstLaunchTime = prefs.getLong("first_launch_ms", 0);
		long hiddenUntil = prefs.getLong("hidden_until", 0);
		int launchCount = prefs.getInt("launch_count", 0);

		// A stored first-launch time of 0, the default, means it was never recorded, so the banner
		// stays hidden.
		if(firstLaunchTime == 0) {
			return false;
		}

		if(System.currentTimeMillis() < hiddenUntil) {
			return false;
		}
		// The banner waits 7 days (604,800,000 ms) after the first launch before it can show.
		if(System.currentTimeMillis() - firstLaunchTime <
				7L * 24 * 60 * 60 * 1000) {
			return false;
		}
		// At least 8 recorded launches are needed; nothing in this class writes launch_count or
		// first_launch_ms.
		return launchCount > 7 ;
	}

	/**
	 * The animators repeat infinitely, so this is the only point where they stop.
	 */
	public void stopAnimations() {
		if(colorAnimator != null) {
			colorAnimator.cancel();
		}
		if(alphaAnimator != null) {
			alphaAnimator.cancel();
		}
	}


	public void setAfterHide15DaysListener(OnClickListener listener) {
		this.afterHideListener = listener;
	}

	/**
	 * Both the text and the button trigger the same support action.
	 */
	public void setOnSupportClickListener(View.OnClickListener listener) {
		supportButton.setOnClickListener(listener);
		bannerText.setOnClickListener(listener);
	}
}
