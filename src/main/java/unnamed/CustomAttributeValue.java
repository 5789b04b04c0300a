/*
 * Holds one custom attribute value whose type code, kept in valueType, decides which of the value
 * fields is meaningful. loadFromXml reads a single CustomAttribute element through a TypedArray.
 * It keeps the last name and the last typed value it sees, and stores a new instance under that
 * name in the caller's map. setValue maps the type code through AngleUtil2.typeIndex and casts the
 * boxed value into the matching field, so every value handed to it must be boxed as its type code
 * expects.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import androidx.constraintlayout.widget.R;

import java.util.HashMap;

public final class CustomAttributeValue {
    public boolean booleanValue;

    public int intValue;
    /**
     * Type code as loadFromXml assigns it: 1 integer, 2 float, 3 color, 4 color drawable, 5
     * string, 6 boolean, 7 dimension, 8 reference; it stays 0 until set.
     */
    public int valueType;

    /**
     * True when the name came from a methodName attribute rather than from attributeName.
     */
    public boolean isMethod = false;

    public float floatValue;

    public int colorValue = 0;

    public String stringValue;

    /**
     * Copies only valueType from the given instance. isMethod is left false, and the value comes
     * from value, whose boxed type must match that valueType.
     */
    public CustomAttributeValue(CustomAttributeValue customAttributeValue, Object value) {
        this.valueType = customAttributeValue.valueType;
        setValue(value);
    }

    /**
     * Reads the attributes of the element the parser is on and adds at most one entry to map. When
     * several value attributes are present, the one processed last wins, because each of them
     * overwrites both valueOf and type.
     */
    public static void loadFromXml(Context context, XmlResourceParser xmlResourceParser, HashMap<String, CustomAttributeValue> map) {
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), R.styleable.CustomAttribute);
        int indexCount = typedArrayObtainStyledAttributes.getIndexCount();
        int type = 0;
        // Once a methodName attribute is seen this stays true, even if an attributeName processed
        // later replaces the name.
        boolean isMethodName = false;
        Object valueOf = null;
        String string = null;
        for (int position = 0; position < indexCount; position++) {
            int index = typedArrayObtainStyledAttributes.getIndex(position);
            if (index == R.styleable.CustomAttribute_attributeName) {
                string = typedArrayObtainStyledAttributes.getString(index);
                if (string != null && string.length() > 0) {
                    // Only attributeName is capitalized, so "alpha" becomes "Alpha"; a methodName
                    // is kept exactly as written.
                    string = Character.toUpperCase(string.charAt(0)) + string.substring(1);
                }
            } else if (index == R.styleable.CustomAttribute_methodName) {
                string = typedArrayObtainStyledAttributes.getString(index);
                isMethodName = true;
            } else {
                if (index == R.styleable.CustomAttribute_customBoolean) {
                    valueOf = Boolean.valueOf(typedArrayObtainStyledAttributes.getBoolean(index, false));
                    type = 6;
                } else if (index == R.styleable.CustomAttribute_customColorValue) {
                    valueOf = Integer.valueOf(typedArrayObtainStyledAttributes.getColor(index, 0));
                    type = 3;
                } else if (index == R.styleable.CustomAttribute_customColorDrawableValue) {
                    valueOf = Integer.valueOf(typedArrayObtainStyledAttributes.getColor(index, 0));
                    type = 4;
                } else if (index == R.styleable.CustomAttribute_customPixelDimension) {
                    // getDimension already returns pixels, and applyDimension with unit 1 (dip)
                    // then multiplies by the display density, so 10 on a density of 2.0 is stored
                    // as 20.0.
                    valueOf = Float.valueOf(TypedValue.applyDimension(1, typedArrayObtainStyledAttributes.getDimension(index, 0.0f), context.getResources().getDisplayMetrics()));
                    type = 7;
                } else if (index == R.styleable.CustomAttribute_customDimension) {
                    valueOf = Float.valueOf(typedArrayObtainStyledAttributes.getDimension(index, 0.0f));
                    type = 7;
                } else if (index == R.styleable.CustomAttribute_customFloatValue) {
                    valueOf = Float.valueOf(typedArrayObtainStyledAttributes.getFloat(index, Float.NaN));
                    type = 2;
                } else if (index == R.styleable.CustomAttribute_customIntegerValue) {
                    valueOf = Integer.valueOf(typedArrayObtainStyledAttributes.getInteger(index, -1));
                    type = 1;
                } else if (index == R.styleable.CustomAttribute_customStringValue) {
                    valueOf = typedArrayObtainStyledAttributes.getString(index);
                    type = 5;
                } else if (index == R.styleable.CustomAttribute_customReference) {
                    int resourceId = typedArrayObtainStyledAttributes.getResourceId(index, -1);
                    // Fall back to a plain integer when no resource id is given
                    int reference = resourceId == -1 ? typedArrayObtainStyledAttributes.getInt(index, -1) : resourceId;
                    valueOf = Integer.valueOf(reference);
                    type = 8;
                }
            }
        }
        // Nothing is stored unless both a name and a value were found, so a customStringValue that
        // reads as null drops the whole entry.
        if (string != null && valueOf != null) {
            CustomAttributeValue customAttributeValue = new CustomAttributeValue();
            customAttributeValue.valueType = type;
            customAttributeValue.isMethod = isMethodName;
            customAttributeValue.setValue(valueOf);
            // An existing entry under the same name is replaced.
            map.put(string, customAttributeValue);
        }
        // The TypedArray goes back to the system here and must not be read afterwards.
        typedArrayObtainStyledAttributes.recycle();
    }

    /**
     * Each case casts value to the boxed type its field needs, and a mismatched object throws
     * ClassCastException. Indices with no case leave every field unchanged.
     */
    public final void setValue(Object value) {
        // Cases 0 and 7 both write intValue, cases 1 and 6 floatValue, and cases 2 and 3
        // colorValue; which type code reaches which case depends on AngleUtil2.typeIndex.
        switch (AngleUtil2.typeIndex(this.valueType)) {
            case 0:
                this.intValue = ((Integer) value).intValue();
                return;
            case 1:
                this.floatValue = ((Float) value).floatValue();
                return;
            case 2:
            case 3:
                this.colorValue = ((Integer) value).intValue();
                return;
            case 4:
                this.stringValue = (String) value;
                return;
            case 5:
                this.booleanValue = ((Boolean) value).booleanValue();
                return;
            case 6:
                this.floatValue = ((Float) value).floatValue();
                return;
            case 7:
                this.intValue = ((Integer) value).intValue();
                return;
            default:
                return;
        }
    }

    /**
     * Leaves valueType at 0 and isMethod false; loadFromXml sets both before it calls setValue.
     */
    public CustomAttributeValue() {
    }
}
