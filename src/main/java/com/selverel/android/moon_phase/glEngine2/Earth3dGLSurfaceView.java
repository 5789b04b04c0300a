package com.selverel.android.moon_phase.glEngine2;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.EarthRenderer;
import unnamed.MoonController;
import unnamed.ScalableGLSurfaceView;

public class Earth3dGLSurfaceView extends ScalableGLSurfaceView {

	public EarthRenderer earthRenderer;
	public static final int DEFAULT_MODE = 0;

	/**
	 * Field initializers run after super(), so this reads the context field the superclass already
	 * holds. A host that is not a MoonController fails with ClassCastException here.
	 */
	public final MoonController glScene = (MoonController) context;

	public Earth3dGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * earthRenderer must be assigned before this is called.
	 */
	public void setShowGrid(boolean newVal) {
		earthRenderer.showGrid = newVal;
	}

}
