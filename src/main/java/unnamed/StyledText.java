/*
 * A concrete TextStyleBase that passes all six constructor arguments straight to its superclass
 * and adds nothing.
 */
package unnamed;

public final class StyledText extends TextStyleBase {
    public StyledText(String str, float f, float f2, String str2, String str3, String str4) {
        super(str, f, f2, str2, str3, str4);
    }
}
