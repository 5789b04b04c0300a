/*
 * Reads the id and constraints attributes of a ConstraintLayout State element from XML and builds
 * a StateDescriptor from them. When the constraints point to a layout, that layout is inflated and
 * read into a LayoutConstraints object, which build does not carry over.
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

public final class StateParser {
  public Object name;
  public int constraintsId;
  public int id;

  public StateParser(Context context, XmlResourceParser parser) {
    name = new ArrayList();
    // -1 means no constraints attribute was given, since getResourceId returns this default when
    // the attribute holds no resource.
    constraintsId = -1;
    TypedArray array = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.State);
    int indexCount = array.getIndexCount();
    for (int i = 0; i < indexCount; i++) {
      int index = array.getIndex(i);
      if (index == R.styleable.State_android_id) {
        id = array.getResourceId(index, id);
      } else if (index == R.styleable.State_constraints) {
        int resourceId = array.getResourceId(index, constraintsId);
        constraintsId = resourceId;
        String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
        context.getResources().getResourceName(resourceId);
        // Only layout-type resources are inflated; for any other type, only the id is recorded.
        if ("layout".equals(resourceTypeName)) {
          new LayoutConstraints().readFrom((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
        }
      }
    }
    // The TypedArray is recycled once, after the loop has read every index.
    array.recycle();
  }

  public StateDescriptor build() {
    StateDescriptor result = new StateDescriptor();
    result.id = id;
    result.constraintsId = constraintsId;
    // name is copied only when it holds a String; the ArrayList set by the parsing constructor
    // leaves the descriptor's name null.
    result.name = name instanceof String ? (String) name : null;
    return result;
  }

  /**
   * Leaves name null and constraintsId at 0, unlike the -1 that the parsing constructor sets.
   */
  public StateParser() {}
}
