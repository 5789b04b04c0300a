/*
 * Cap of type 3 that carries a bitmap descriptor and a reference width, checks both after the base
 * constructor has run, and prints both in toString.
 */
package unnamed;

public final class CustomCap extends Cap {
  public final OutputStreamWriter2 bitmapDescriptor;
  public final float refWidth;

  public CustomCap(OutputStreamWriter2 bitmapDescriptor, float refWidth) {
    super(3, bitmapDescriptor, refWidth);
    AppUtils
        .checkNotNullWithMessage(
            bitmapDescriptor, "bitmapDescriptor must not be null");
    // Zero and negative widths are rejected; a NaN width passes, because every comparison with NaN
    // is false.
    if (refWidth <= 0)
      ConstantsAndHelpers
          .throwIllegalArgumentMessage("refWidth must be positive");
    this.bitmapDescriptor = bitmapDescriptor;
    this.refWidth = refWidth;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[CustomCap: bitmapDescriptor=");
    builder.append(bitmapDescriptor);
    builder.append(" refWidth=");
    builder.append(refWidth);
    builder.append(']');
    return builder.toString();
  }
}
