/*
 * Declares a state getter and a boolean filter over a source range into a SpanBuffer.
 */
package unnamed;

public interface TextFilter {

    Object getState();

    boolean filter(CharSequence source, int start, int end, SpanBuffer dest);
}
