/*
 * Reads the attributes of one state element from a layout XML parser into a state id and a layout
 * resource id. build() then copies these, together with name, into a new ConstraintState. The
 * layout id stays -1 when the attribute is absent. The no-arg constructor leaves every field at
 * its Java default.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;

import java.util.ArrayList;

public final class ConstraintLayoutState {
    public int stateId;
    public int layoutResId;
    public Object name;

    public ConstraintLayoutState(Context context, XmlResourceParser xmlResourceParser) {
        // build() casts name to String, so name must hold a String or null by then. It starts
        // as null.
        name = null;
        layoutResId = -1;

        // Xml.asAttributeSet exposes the attributes of the parser's current tag, so the parser
        // must be positioned on the state start tag.
        TypedArray array = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), R.styleable.State);

        int indexCount = array.getIndexCount();

        // getIndexCount and getIndex visit only the attributes that are actually set; index 0
        // fills stateId and index 1 fills layoutResId.
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);

            if (index == 0) {
                stateId = array.getResourceId(index, stateId);
            } else if (index == 1) {
                layoutResId = array.getResourceId(index, layoutResId);

                int resId = layoutResId;
                String resName = context.getResources().getResourceTypeName(layoutResId);
                context.getResources().getResourceName(layoutResId);

                if ("layout".equals(resName)) {
                    new LayoutConstraintSet()
                            .cloneFrom((ConstraintLayout) LayoutInflater.from(context).inflate(resId, null));
                }
            }
        }

        // recycle returns the TypedArray to the system for reuse, so array must not be read after
        // this call.
        array.recycle();
    }

    public ConstraintLayoutState() {

    }

    public final ConstraintState build() {
        ConstraintState constraintState = new ConstraintState();
        constraintState.stateId = stateId;
        constraintState.layoutResId = layoutResId;
        constraintState.name = (String) name;

        return constraintState;
    }
}
