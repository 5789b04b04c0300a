/*
 * Maps Android state specs to ShapeAppearanceModel2 shapes through parallel arrays kept in
 * insertion order. Entries come from ofDefault, from direct addState calls, or from inflate, which
 * turns each direct item child of the current XML element into one entry. getShape returns the
 * first entry whose spec matches the given state set, so earlier entries take precedence. It falls
 * back to the first entry matching StateSet.WILD_CARD, and then to defaultShape.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import com.google.android.material.R;
import com.google.android.material.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateListShape
{
    /**
     * Number of filled slots in stateSpecs and shapes; slots at or beyond it are null.
     */
    public int stateCount;
    public int[][] stateSpecs = new int[10][];
    /**
     * Kept index-aligned with stateSpecs; both arrays start at 10 slots and grow together.
     */
    public ShapeAppearanceModel2[] shapes = new ShapeAppearanceModel2[10];
    public ShapeAppearanceModel2 defaultShape;

    public static StateListShape ofDefault(ShapeAppearanceModel2 shapeModel)
    {
        StateListShape stateListShape = new StateListShape();
        // The wildcard spec is the first entry and has length zero, so this shape also becomes
        // defaultShape.
        stateListShape.addState(StateSet.WILD_CARD, shapeModel);
        return stateListShape;
    }

    // Add a state with the provided shape.
    public final void addState(int[] stateSpec, ShapeAppearanceModel2 shape)
    {
        // A later empty spec replaces the default again, so the last empty spec added wins.
        if (stateCount == 0 || stateSpec.length == 0)
        {
            // The first or an empty state becomes the default shape.
            defaultShape = shape;
        }
        if (stateCount >= stateSpecs.length)
        {
            // Both arrays grow by ten slots, so a full 10-slot list becomes 20, copying only the
            // first stateCount entries.
            int growSize = stateCount + 10;

            int[][] temp = new int[growSize][];
            System.arraycopy(stateSpecs, 0, temp, 0, stateCount);
            stateSpecs = temp;

            ShapeAppearanceModel2[] moreShape = new ShapeAppearanceModel2[growSize];
            System.arraycopy(shapes, 0, moreShape, 0, stateCount);
            shapes = moreShape;
        }
        stateSpecs[stateCount] = stateSpec;
        shapes[stateCount] = shape;
        stateCount++;
    }

    // Returns the shape for the matching state in stateSet.  If there is no match, the default
    // shape is returned.
    public final ShapeAppearanceModel2 getShape(int[] stateSet)
    {
        // Entries are tested in insertion order and the first match is taken, so a broad spec
        // added early hides narrower ones added after it.
        int bestIndex = -1;

        // Try to find an exact match
        for (int i = 0; i < stateCount; i++)
        {
            if (StateSet.stateSetMatches(stateSpecs[i], stateSet))
            {
                bestIndex = i;
                break;
            }
        }

        // The second pass tests the same specs against the wildcard; if that also fails,
        // defaultShape is used, which is null only when nothing was ever added.
        if (bestIndex < 0)
        {
            // Try to find the corresponding default state
            int[] stateSetWildCard = StateSet.WILD_CARD;
            for (int i = 0; i < stateCount; i++)
                if (StateSet.stateSetMatches(stateSpecs[i], stateSetWildCard))
                {
                    bestIndex = i;
                    break;
                }
        }
        return bestIndex >= 0 ? shapes[bestIndex] : defaultShape;
    }

    // Reads the item states and their corner sizes from the xml
    public final void inflate (Context context, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException
    {
        TypedArray a;

        // depth is the level of direct children. The loop ends at the end tag that closes the
        // current element or at the document end, and it skips nested tags and anything that is
        // not an item.
        int depth = parser.getDepth() + 1;
        int type;
        while (true)
        {
            type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT)
                break;

            int depthNow = parser.getDepth();
            if (depthNow < depth && type == XmlPullParser.END_TAG)
                break;
            if (type != XmlPullParser.START_TAG || depthNow > depth
                    || !parser.getName().equals("item"))
                continue;

            Resources res = context.getResources();
            // Without a theme, attributes are read unthemed, so theme attribute references are not
            // resolved.
            if (theme == null) {
                a = res.obtainAttributes(attrs, R.styleable.ShapeAppearance);
            }
            else
            {
                a = theme.obtainStyledAttributes(attrs, R.styleable.ShapeAppearance, 0, 0);
            }

            ShapeAppearanceModel2 shape = ca1.h(a, R.styleable.ShapeAppearance_cornerSize, new g(0));
            // The typed array is recycled once the shape is built; the state loop below reads
            // attrs directly.
            a.recycle();

            // Build the state spec from the item's attributes; false states are negated.
            int j = 0;
            // Example: cornerSize, state_pressed="true" and state_enabled="false" give {pressed,
            // −enabled}. The array is sized for every attribute, so the cornerSize slot is left
            // over and trimmed to j entries.
            int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];

            for (int i = 0; i < numAttrs; i++)
            {
                int attrResId = attrs.getAttributeNameResource(i);
                if (attrResId != R.attr.cornerSize)
                {
                    stateSpec[j++] = attrs.getAttributeBooleanValue(i, false) ? attrResId : -attrResId;
                }
            }

            stateSpec = StateSet.trimStateSet(stateSpec, j);
            addState(stateSpec, shape);
        }
    }
}
