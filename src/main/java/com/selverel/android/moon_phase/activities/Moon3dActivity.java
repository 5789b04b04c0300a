/*
 * Shows the Moon as a 3D globe in an OpenGL ES 2.0 surface, with a panel naming the selected lunar
 * feature. onCreate reads preferences and picks a background image and colours. If the device
 * supports GLES2, it gets the view model, wires its model into the surface view, a MoonMapRenderer
 * and the gesture detectors, and restores camera angles and zoom. Otherwise it shows a toast and
 * finishes with RESULT_CANCELED. Selecting a feature fills the panel, blinks the name, starts a
 * stepwise rotation toward the feature and places a marker sphere at its position. On return from
 * another activity, a changed theme setting finishes this one.
 */
package com.selverel.android.moon_phase.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.glEngine2.Moon3dGLSurfaceView;

import unnamed.Crater;
import unnamed.LunarFeature;
import unnamed.MareFeature;
import unnamed.Mons;
import unnamed.Vallis;
import unnamed.Settings2;
import unnamed.OtherFeature;
import unnamed.GestureDispatcher;
import unnamed.DeviceUtils;
import unnamed.SearchDialog;
import unnamed.RawTableLoader;
import unnamed.MoonViewModel;
import unnamed.BitmapUtils;
import unnamed.Coordinates;
import unnamed.AstroUtils;
import unnamed.MoonTimeUtil;
import unnamed.MoonObjectListener;
import unnamed.MoonRotationRunnable;
import unnamed.BaseActivity;
import unnamed.EventSolver;
import unnamed.ActivityThemes;
import unnamed.ScaleDispatchListener;
import unnamed.MoonMapRenderer;
import unnamed.GestureState;
import unnamed.MathUtils;
import unnamed.ScalableGLSurfaceView;
import unnamed.GlGlobeRenderer;

public class Moon3dActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MoonObjectListener {
    /**
     * Snapshot of Settings2.hideStatusBar taken in onCreate; onActivityResult compares it with the
     * reloaded value.
     */
    public boolean themeEnabled;
    /**
     * Background name in effect when the views were styled; a different value after reloading
     * preferences finishes the activity.
     */
    public String savedThemeName;

    public LinearLayout objInfoLayout;
    public ViewGroup frameRise;
    public TextView typeCaption;
    public TextView nameView;
    public TextView moreButton;

    public TableLayout actionBar;
    public ImageButton toolsButton;
    public ImageButton searchButton;
    public TextView searchLabel;
    public TextView titleView;

    public ImageButton zoomInButton;
    public ImageButton zoomOutButton;

    public MoonViewModel viewModel;
    public Moon3dGLSurfaceView glSurfaceView;

    /**
     * Last feature passed to showObjectInfo; null until then, and while null, clicks on the info
     * views do nothing.
     */
    public Object selectedObject;

    /**
     * viewModel is only assigned in the GLES2 branch of onCreate, so this must not be called
     * before that branch has run.
     */
    public final Object getModel() {
        return viewModel.model;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Preferences are loaded first because the theme check and every background choice below
        // read Settings2 fields.
        Settings2.loadPreferences(this);
        if((themeEnabled = Settings2.hideStatusBar)) {
            ActivityThemes.applyTheme(this);
        }
        setContentView(R.layout.activity_moon3d);
        zoomInButton = findViewById(R.id.ibZoomIn);
        zoomOutButton = findViewById(R.id.ibZoomOut);

        LinearLayout bottomPanel = findViewById(R.id.llBottomPanel);
        objInfoLayout = findViewById(R.id.llObjInfo);
        objInfoLayout.setVisibility(View.INVISIBLE);
        nameView = findViewById(R.id.tvName);
        typeCaption = findViewById(R.id.tvTypeCaption);
        moreButton = findViewById(R.id.btMore);
        frameRise  = findViewById(R.id.llFrameRise);

        actionBar  = findViewById(R.id.tlActionBar);
        titleView    = findViewById(R.id.tvTitle);
        findViewById(R.id.ibOptions).setVisibility(View.GONE);
        toolsButton    = findViewById(R.id.ibTools);
        findViewById(R.id.ll_refresh).setVisibility(View.INVISIBLE);
        // The tools button is reused as a back arrow; onClick finishes the activity when it is
        // pressed.
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
        searchButton  = findViewById(R.id.ib_1);
        searchButton.setImageDrawable(getDrawable(R.drawable.ic_action_action_search));
        searchLabel    = findViewById(R.id.tv1);
        searchLabel.setText(R.string.object_search);
        searchLabel.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_refresh).setVisibility(View.GONE);
        glSurfaceView = findViewById(R.id.glLayout);

        ActivityThemes.applyWindowStyle(this);
        actionBar.setBackgroundColor(EventSolver.getActionBarColor(Settings2.backgroundName));
        EventSolver.applyTheme(actionBar, Settings2.backgroundName);
        String fileName;
        // "small_moon" reuses the image of "transparent1"; any other name is used as the file name
        // unchanged.
        switch (Settings2.backgroundName) {
            case "small_moon":
                fileName = "transparent1";
                break;
            default:
                fileName = Settings2.backgroundName;
        }
        // Zero means no image: names outside the five transparent ones take the else branch, which
        // hides ivRoot and sets a plain main background.
        int iID = 0;
        switch (fileName) {
            case "transparent1":
                iID = R.drawable.timelockz;
                break;
            case "transparent2":
                iID = R.drawable.sheena_wood;
                break;
            case "transparent3":
                iID = R.drawable.brett_sayles;
                break;
            case "transparent4":
                iID = R.drawable.aurora2;
                break;
            case "transparent5":
                iID = R.drawable.night_gm;
                break;
            default:
                break;
        }
        if(iID > 0) {
            // The bitmap is decoded against the screen height and width so a large drawable is not
            // loaded at an arbitrary size.
            int fh = BitmapUtils.getScreenHeight(this), fw = BitmapUtils.getScreenWidth(this);
            ((ImageView)findViewById(R.id.ivRoot)).setImageBitmap(BitmapUtils.decodeBitmap(getResources(), iID, fh, fw));
        }
        else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(
                    EventSolver.getMainBackground(Settings2.backgroundName, false));
        }
        int iRes = EventSolver.getFrameBackground(Settings2.backgroundName);
        // A non-positive id leaves the frame with its layout background.
        if (iRes > 0)
            frameRise.setBackgroundResource(iRes);
        EventSolver.applyTheme(objInfoLayout, Settings2.backgroundName);

        savedThemeName = Settings2.backgroundName;

        if (DeviceUtils.supportsGlEs2(this)) {
            AstroUtils.applyScreenSettings(this, false);
            // This rebuilds what ViewModelProvider.get(Class) does, using the library's default
            // key prefix plus the canonical name. The same instance therefore comes back from the
            // activity's ViewModelStore after a configuration change.
            ViewModelStore store = getViewModelStore();
            ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
            CreationExtras extras = getDefaultViewModelCreationExtras();
            ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
            Class<MoonViewModel> modelClass = MoonViewModel.class;
            String className = modelClass.getCanonicalName();
            // A class without a canonical name cannot be a ViewModel (the lifecycle library's own
            // check).
            if (className == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className), modelClass);

            RawTableLoader model = viewModel.model;
            // GLSurfaceView requires the client version and config chooser to be set before
            // setRenderer. The config is 8 bits per RGBA channel, a 16-bit depth buffer and no
            // stencil. The translucent holder format lets the background image show through
            // transparent pixels.
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glSurfaceView.moonRenderer = model;
            glSurfaceView.activity = this;
            glSurfaceView.maxScale = 5.0f;
            Context context = glSurfaceView.context;
            MoonMapRenderer renderer = new MoonMapRenderer(context, model);
            glSurfaceView.renderer = renderer;
            glSurfaceView.setRenderer(renderer);
            // Must follow setRenderer; frames are drawn only on requestRender, which is why
            // selectSkyObject calls it after moving the marker.
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            glSurfaceView.state = GestureState.NONE;
            glSurfaceView.scaleDetector = new ScaleGestureDetector(context, new ScaleDispatchListener(3, glSurfaceView));
            glSurfaceView.gestureDetector = new GestureDetector(context, new GestureDispatcher(4, glSurfaceView));
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.moon_globe));

            // Keys match those written in onSaveInstanceState. With a fresh start nothing is
            // restored, and missing keys default to angles of 0 and a scale of 1.
            if (savedInstanceState != null && glSurfaceView != null) {
                ScalableGLSurfaceView surfaceView = glSurfaceView;
                float angleX = savedInstanceState.getFloat("cameraAngleX", 0);
                float angleY = savedInstanceState.getFloat("cameraAngleY", 0);
                GlGlobeRenderer angles = surfaceView.renderer;
                // Saved X angle becomes pitch and Y angle becomes yaw, the reverse of the getters
                // used when saving.
                angles.pitch = angleX;
                angles.yaw = angleY;
                glSurfaceView.setScale(savedInstanceState.getFloat("scale", 1));
            }

            // Zoom buttons take raw touches so a press can start and a release can stop the zoom
            // animation; the other views use plain clicks.
            zoomInButton.setOnTouchListener(this);
            zoomOutButton.setOnTouchListener(this);
            toolsButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            searchLabel.setOnClickListener(this);
            typeCaption.setOnClickListener(this);
            nameView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
        } else {
            // Listeners are never registered on this path, and the caller receives
            // RESULT_CANCELED.
            Toast.makeText(this, "OpenGL ES 2.0 is not supported on this device", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // GLSurfaceView must be told of pause and resume so its render thread and GL context
        // follow the activity lifecycle.
        glSurfaceView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        glSurfaceView.onPause();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Values are read back under the same keys in onCreate.
        if (glSurfaceView != null) {
            outState.putFloat("cameraAngleX", glSurfaceView.getCameraAngleX());
            outState.putFloat("cameraAngleY", glSurfaceView.getCameraAngleY());
            outState.putFloat("scale", glSurfaceView.getScale());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preferences are reread because another activity may have changed them; the screen
        // settings are then applied again.
        Settings2.loadPreferences(this);
        AstroUtils.applyScreenSettings(this, true);
        // A change in background name or status-bar flag finishes with RESULT_CANCELED and the
        // launching intent instead of restyling these views in place.
        if(!savedThemeName.equals(Settings2.backgroundName) || themeEnabled != Settings2.hideStatusBar) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    public final void showObjectInfo(Object object) {
        objInfoLayout.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        selectedObject = object;
        String type = "";
        // Every object is cast to LunarFeature, so any other type throws ClassCastException. The
        // type label comes from the first matching instanceof test and stays empty for any other
        // subclass.
        String name = ((LunarFeature)object).name;
        if (object instanceof  Crater)
            type = getString(R.string.crater);
        else if (object instanceof  MareFeature)
            type = ((MareFeature)object).typeName;
        else if (object instanceof  Mons)
            type = getString(R.string.mons);
        else if (object instanceof  OtherFeature)
            type = ((OtherFeature)object).typeName;
        else if (object instanceof  Vallis)
            type = getString(R.string.vallis);

        // The caption is hidden when the name already starts a word with the type. For example,
        // type "Mare" and name "Mare Imbrium" gives "Mare " inside the name. With an empty type,
        // any name containing a space hides it.
        if(name.contains(type + " ")) {
            typeCaption.setVisibility(View.GONE);
        }
        else
            typeCaption.setVisibility(View.VISIBLE);

        // The helper sets the caption from the type with a ":" suffix.
        MathUtils.setTextWithSuffix(typeCaption, type, ":");
        nameView.setText(name);

        fadeInName();
    }

    public final void fadeInName() {
        // Alpha goes from 0 to 1 in 200 ms, and with 15 reverse repeats it plays 16 times, about
        // 3.2 s of blinking. Fill-after is not set, so the name is fully visible afterwards.
        AlphaAnimation blinkAnimation= new AlphaAnimation(0,1);
        blinkAnimation.setDuration(200); // duration in milliseconds
        blinkAnimation.setStartOffset(20); // short start delay
        blinkAnimation.setRepeatCount(15); // animation repeat count
        blinkAnimation.setRepeatMode(Animation.REVERSE); // turn backward

        // Starting a new animation replaces one still running, so repeated selections restart the
        // blink.
        nameView.startAnimation(blinkAnimation);
    }

    @Override
    public final void showObjectInSky(Object obj) {
        // Showing a feature in the sky and selecting it behave the same here.
        selectSkyObject(obj);
    }

    @Override
    public final void selectSkyObject(Object obj){
        showObjectInfo(obj);
        LunarFeature item = (LunarFeature)obj;
        // The no-argument Handler is bound to the calling thread's looper, so the rotation steps
        // run on that thread.
        Handler handler = new Handler();
        // Single-element arrays act as mutable step counters that the runnable can advance across
        // its reposts; both start at 0.
        int[] longitudeStep = {0};
        int[] latitudeStep = {0};
        // turn the globe towards the selected feature step by step
        handler.postDelayed(new MoonRotationRunnable(glSurfaceView, item.longitude, longitudeStep, item.latitude, latitudeStep, handler), 1);
        MoonMapRenderer renderer = (MoonMapRenderer)glSurfaceView.getRenderer();
        float[] position = new float[3];
        // degrees are converted to radians
        MoonTimeUtil.sphericalToCartesian(renderer.moonMap.radius,
                (float) (item.latitude * 0.017453292519943295),
                (float) (item.longitude * 0.017453292519943295), position);
        // The marker sphere is moved onto the feature's surface point and enabled; requestRender
        // is needed because the surface only draws when dirty.
        renderer.sphere.setPosition(position[0], position[1], position[2]);
        ((MoonMapRenderer)glSurfaceView.getRenderer()).showMarker = true;
        glSurfaceView.requestRender();
        // Restarts the blink begun in showObjectInfo so it lines up with the marker appearing.
        fadeInName();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final int action = event.getActionMasked();
        if (glSurfaceView != null) {
            switch (action) {
                // Pressing a zoom button starts the animation, true to zoom in and false to zoom
                // out.
                case MotionEvent.ACTION_DOWN:
                    if (view.getId() == R.id.ibZoomIn) {
                        glSurfaceView.startAnimation(true);
                        return true;
                    } else if (view.getId() == R.id.ibZoomOut) {
                        glSurfaceView.startAnimation(false);
                    }
                    break;
                // A cancelled gesture stops any running zoom thread.
                case MotionEvent.ACTION_CANCEL:
                    if (glSurfaceView.animThread != null && glSurfaceView.animThread.isAlive())
                        glSurfaceView.animThread.interrupt();
                    break;
                // Releasing a zoom button stops the zoom thread, then reports a click so
                // accessibility services see the press as a click.
                case MotionEvent.ACTION_UP:
                    if (view.getId() == R.id.ibZoomIn || view.getId() == R.id.ibZoomOut) {
                        if (glSurfaceView.animThread != null && glSurfaceView.animThread.isAlive())
                            glSurfaceView.animThread.interrupt();
                        view.performClick();
                        return true;
                    }
                    break;
            }
        }
        // Every touch is consumed, whether or not a branch above matched.
        return true;
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // The back arrow leaves with RESULT_CANCELED and the launching intent, as a theme change
        // does.
        if(vid == R.id.ibTools) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
        else if (vid == R.id.tvTypeCaption || vid == R.id.tvName || vid == R.id.btMore) {
            if(selectedObject != null) {
                String type = "";
                LunarFeature item = (LunarFeature)selectedObject;
                if (selectedObject instanceof Crater)
                    type = getString(R.string.crater);
                else if (selectedObject instanceof Mons)
                    type = getString(R.string.mons);
                else if (selectedObject instanceof Vallis)
                    type = getString(R.string.vallis);
                else if (selectedObject instanceof MareFeature)
                   type = ((MareFeature)selectedObject).typeName;
                else if (selectedObject instanceof OtherFeature)
                   type = ((OtherFeature)selectedObject).typeName;
                // The text lists type, name, diameter in km and approval year, separated by blank
                // lines. Name origin is appended only when it is not empty.
                String s = getString(R.string.type) + " " + type + "\n\n";

                s += getString(R.string.name) + " " + item.name + "\n\n";
                s += getString(R.string.diameter) + " " + item.diameter + getString(R.string.km) + "\n\n";
                s += getString(R.string.approval_year) + " " + item.approvalYear;
                if(!item.nameOrigin.isEmpty())
                    s += "\n\n" + getString(R.string.name_origin) + " " + item.nameOrigin;

                Coordinates.showInfoDialog(this,getString(R.string.info), s);
            }
        }
        else if (vid == R.id.ib_1 || vid == R.id.tv1) {
            // A new search dialog fragment is created on each press and shown under the tag
            // "search feature".
            SearchDialog dialog = new SearchDialog();
            dialog.show(getSupportFragmentManager(), "search feature");
        }
    }
}
