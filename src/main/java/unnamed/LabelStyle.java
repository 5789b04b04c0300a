/*
 * Declares a final text style that hands all six constructor arguments unchanged to TextStyleBase.
 */
package unnamed;

public final class LabelStyle extends TextStyleBase
{
    public LabelStyle(String value, float value2, float value3, String value4, String value5, String value6)
    {
        super(value, value2, value3, value4, value5, value6);
    }
}
