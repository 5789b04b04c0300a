/*
 * Reads motion attributes from an XML attribute set into public fields. sMapTransitionAttrs turns
 * each styleable index reported by the TypedArray into a case number, and loadAttributes switches
 * on that number to pick the field to fill, passing the field's current value as the default. An
 * index with no mapping gives 0 from SparseIntArray.get and falls to the default branch.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import androidx.constraintlayout.widget.R;

public final class MotionAttributes {
    /**
     * Keys are indices within R.styleable.Motion and values are the case labels in loadAttributes;
     * the static block fills it once when the class loads.
     */
    public static final SparseIntArray sMapTransitionAttrs = new SparseIntArray();
    public int curveFit;
    public int drawPath;
    public int quantize;
    public float pathMotionArc;
    public float staggerOffset;
    public float staggerScale;
    public int easingType;
    public String easingName;
    public int motionTargetId;

    static {
        sMapTransitionAttrs.append(3, 1);
        sMapTransitionAttrs.append(5, 2);
        sMapTransitionAttrs.append(9, 3);
        sMapTransitionAttrs.append(2, 4);
        sMapTransitionAttrs.append(1, 5);
        sMapTransitionAttrs.append(0, 6);
        sMapTransitionAttrs.append(4, 7);
        sMapTransitionAttrs.append(8, 8);
        sMapTransitionAttrs.append(7, 9);
        sMapTransitionAttrs.append(6, 10);
    }

    public final void loadAttributes(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.Motion);
        int indexCount = array.getIndexCount();
        // getIndexCount and getIndex visit only the attributes actually set in the XML, so unset
        // attributes keep their field values.
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            switch (sMapTransitionAttrs.get(index)) {
                case 1:
                    staggerOffset = array.getFloat(index, staggerOffset);
                    break;
                case 2:
                    quantize = array.getInt(index, quantize);
                    break;
                case 3: {
                    // TypedValue.TYPE_STRING
                    if (array.peekValue(index).type == 3) {
                        easingName = array.getString(index);
                        break;
                    }
                    // A non-string value is read as an integer index into
                    // AppSettings.interpolatorNames, with 0 when the attribute has no value.
                    easingName = AppSettings.interpolatorNames[array.getInteger(index, 0)];
                    break;
                }
                case 4: {
                    array.getInt(index, 0);
                    break;
                }
                case 5:
                    // curveFit is resolved through AttributeUtils.lookupId, which is given its
                    // current value as the fallback.
                    curveFit = AttributeUtils.lookupId(array, index, curveFit);
                    break;
                case 6:
                    drawPath = array.getInteger(index, drawPath);
                    break;
                case 7:
                    pathMotionArc = array.getFloat(index, pathMotionArc);
                    break;
                case 8:
                    easingType = array.getInteger(index, easingType);
                    break;
                case 9:
                    staggerScale = array.getFloat(index, staggerScale);
                    break;
                case 10: {
                    int type = array.peekValue(index).type;
                    // TypedValue.TYPE_REFERENCE
                    if (type == 1) {
                        motionTargetId = array.getResourceId(index, -1);
                        break;
                    }
                    // TypedValue.TYPE_STRING
                    if (type == 3) {
                        // A string with a slash after its first character is also read as a
                        // resource id, with -1 as the fallback.
                        if ((easingName = array.getString(index)).indexOf("/") > 0) {
                            motionTargetId = array.getResourceId(index, -1);
                        }
                        break;
                    }
                    array.getInteger(index, motionTargetId);
                    break;
                }
                default:
                    break;
            }
        }
        // recycle hands the TypedArray back to the framework, so array must not be used after this
        // call.
        array.recycle();
    }
}
