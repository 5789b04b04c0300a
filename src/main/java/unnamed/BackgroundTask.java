/*
 * A Runnable that carries four untyped payload slots and an integer type code, both fixed at
 * construction, and picks its work by that code when run. In the switch shown, only type 2 does
 * anything: it copies the text size of the radio button in the second slot onto the text views in
 * the first, third and, if present, fourth slots. Every other code falls out of the switch without
 * effect here.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int taskType;

    /**
     * The slot order matters because run casts each slot by position, so callers must put the
     * right object types in the right slots for the chosen task type.
     */
    public BackgroundTask(Object first, Object second, Object third, Object fourth, int taskType) {
        this.taskType = taskType;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        // Types: 2 matches text sizes. (0 schedules an event, 1 creates a fragment view, 3 reports
        // finished work, and any other writes session metadata: library code, in BackgroundTaskLibrary.)
        switch (this.taskType) {
            case 2: {
                TextView firstView = (TextView) this.first;
                // The second slot must hold a RadioButton, and the other slots must hold
                // TextViews; anything else throws ClassCastException when the task runs.
                TextView sizeSource = (RadioButton) this.second;
                TextView thirdView = (TextView) this.third;
                TextView fourthView = (TextView) this.fourth;
                // Pixel units match getTextSize, so sizes copy without rescaling. The fourth view
                // is optional.
                firstView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSource.getTextSize());
                thirdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSource.getTextSize());
                if (fourthView != null) {
                    fourthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSource.getTextSize());
                }
                // Returning here keeps type 2 from reaching any code that follows the case.
                return;
            }
        }
    }
}
