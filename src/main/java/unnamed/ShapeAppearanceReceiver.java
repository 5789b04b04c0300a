/*
 * Single-method contract for handing a ShapeAppearanceModel to any implementing object.
 */
package unnamed;

public interface ShapeAppearanceReceiver {
    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
