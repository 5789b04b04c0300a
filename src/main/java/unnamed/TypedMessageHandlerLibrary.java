package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.AstroCalcCondActivity;
import com.selverel.android.moon_phase.activities.AstroCalcResultActivity;
import com.selverel.android.moon_phase.activities.EventActivity;
import com.selverel.android.moon_phase.activities.PlanetConjActivity;
import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;
import com.selverel.android.moon_phase.activities.TodaySummaryActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereExpSysSettingsActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereSysSettingsActivity;
import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

import j$.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Case moved verbatim out of TypedMessageHandler's handleMessage() (left out of the build): kind 9,
 * which no file of the app creates; its target (written as ObserverPanel) has members no class of
 * the app has (pendingAction, updateSelection(int, boolean), indexedList.previousIndex: a list
 * selection restored after a cancelled job), so it is taken for a library piece. The fields and
 * constructors are TypedMessageHandler's.
 */
final class TypedMessageHandlerLibrary extends Handler {
  /**
   * Тип.
   */
  public final int kind;
  /**
   * Принимающий объект.
   */
  public /*@Nullable*/ Object target;

  /**
   * Constructor used for every kind. target must match the class that handleMessage casts it to
   * for this kind. Kind 0 expects a WeakReference to the dialog, and any kind above 11 expects a
   * WallpaperSphereSysSettingsActivity.
   */
  public TypedMessageHandlerLibrary(Object target, Looper looper, int kind) {
    super(looper);
    this.kind = kind;
    this.target = target;
  }

  /**
   * Binds to the calling thread's Looper, leaves kind at 0 and leaves target null.
   */
  public TypedMessageHandlerLibrary() {
    super();
    kind = 0;
  }

  /**
   * Обработчик сообщений. Передает сообщение принимающему объекту.
   */
  @Override
  public void handleMessage(final Message message) {
    // Each kind names one receiver type. Any kind not listed, including a negative one, falls to
    // the default branch.
    switch (kind) {
      case 9:
        ((ObserverPanel) target).pendingAction = null;
        // Only what 4 restores the previously selected index. All other codes only clear
        // pendingAction.
        if(message.what == 4) {
          ((ObserverPanel) target).updateSelection(((ObserverPanel) target).indexedList.previousIndex, false);
        }
        break;

    }
  }
}
