package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

/**
 * {@link StaticLayout.Builder} wrapper
 * for building {@link StaticLayout} with some extra parameters.
 */
public final class StaticLayoutBuilder {

    public int end;
    public Layout.Alignment alignment;
    public int maxLines;
    public float spacingAdd;
    public float spacingMult;
    public int hyphenationFrequency;
    public boolean includePad;
    public boolean rtl;
    public TextUtils.TruncateAt ellipsize;

    public CharSequence text;
    public final TextPaint paint;
    public final int width;
    public TimeSetListener layoutHolder;

    /**
     * Creates a builder for constructing a {@link StaticLayout} object.
     *
     * @param source the text to be laid out
     * @param paint  the base paint
     * @param width  the width in pixels
     */
    public StaticLayoutBuilder(CharSequence source, TextPaint paint, int width) {
        text = source;
        this.paint = paint;
        this.width = width;

        // End defaults to the full source length. build clamps it again after any ellipsizing.
        end = source.length();
        alignment = Layout.Alignment.ALIGN_NORMAL;
        maxLines = Integer.MAX_VALUE;
        spacingAdd = 0.0f;
        spacingMult = 1.0f;
        hyphenationFrequency = StaticLayout.HYPHENATION_FREQUENCY_NORMAL;
        includePad = true;
        ellipsize = null;
    }

    public final StaticLayout build() {
        if (text == null) {
            // Null text is laid out as an empty string instead of failing.
            text = "";
        }

        // A negative width is treated as 0.
        int width = Math.max(0, this.width);

        CharSequence text = this.text;

        // Single-line text is ellipsized before it is laid out.
        if (maxLines == 1) {
            // Ellipsizing can shorten the text, which is why end is clamped afterwards.
            text = TextUtils.ellipsize(
                    text,
                    paint,
                    width,
                    ellipsize
            );
        }

        // Clamped to the final text length. End 50 on text ellipsized to 20 characters becomes 20.
        // The result is written back to the field, so later builds keep it.
        final int end = this.end = Math.min(text.length(), this.end);

        // Single-line right-to-left text is aligned opposite.
        if (rtl && maxLines == 1) {
            // This overwrites the alignment field, so the change persists for later builds.
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        StaticLayout.Builder builder = StaticLayout.Builder.obtain(
                text, 0, end, paint, width)
                .setAlignment(alignment)
                .setIncludePad(includePad)
                .setTextDirection(rtl
                        ? TextDirectionHeuristics.RTL
                        : TextDirectionHeuristics.LTR);

        if (ellipsize != null) {
            builder.setEllipsize(ellipsize);
        }

        builder.setMaxLines(maxLines);

        // Line spacing is set only when it differs from the defaults of 0 added and 1 times.
        if (spacingAdd != 0.0f || spacingMult != 1.0f) {
            builder.setLineSpacing(spacingAdd, spacingMult);
        }

        // Hyphenation frequency is only applied to multiline text.
        if (maxLines > 1) {
            builder.setHyphenationFrequency(hyphenationFrequency);
        }

        if (layoutHolder != null) {
            // Use the break strategy of the holder's TextInputLayout.
            builder.setBreakStrategy(((TextInputLayout) layoutHolder.target).B.getBreakStrategy());
        }

        return builder.build();
    }
}
