/*
 * A ScalableGLSurfaceView that adds only two public fields, a RawTableLoader and a Moon3dActivity,
 * for other code to set and read.
 */
package com.selverel.android.moon_phase.glEngine2;

import android.content.Context;
import android.util.AttributeSet;

import com.selverel.android.moon_phase.activities.Moon3dActivity;

import unnamed.RawTableLoader;
import unnamed.ScalableGLSurfaceView;

public class Moon3dGLSurfaceView extends ScalableGLSurfaceView {

	public RawTableLoader moonRenderer;
	public Moon3dActivity activity;

	/**
	 * Only forwards to the superclass, so both fields start null until assigned.
	 */
	public Moon3dGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
