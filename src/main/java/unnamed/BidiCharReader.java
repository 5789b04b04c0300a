/*
 * Walks a CharSequence backwards one code point at a time and returns each one's Unicode
 * directionality; values below 0x700 come from a table filled once at class load.
 */
package unnamed;

/**
 * Reads the directionality of the characters of a text, walking backwards.
 */
public final class BidiCharReader {

  public static final byte[] directionalityTable = new byte[0x700];

  static {
    for (int i = 0; i < 0x700; ++i) {
      directionalityTable[i] = Character.getDirectionality(i);
    }
  }

  public final CharSequence text;

  public final int length;

  public char currentChar;

  /**
   * Read position: each call reads the char just before it, so it must be above 0; it starts at 0.
   */
  public int index;

  public BidiCharReader(CharSequence text) {
    this.text = text;
    this.length = text.length();
  }

  public final byte previousDirectionality() {
    this.currentChar = this.text.charAt(this.index - 1);
    // A low surrogate takes its high half too when one precedes it, so index drops by 2 while
    // currentChar keeps only the low half.
    if (Character.isLowSurrogate(this.currentChar)) {
      int codePoint = Character.codePointBefore(this.text, this.index);
      this.index -= Character.charCount(codePoint);
      return Character.getDirectionality(codePoint);
    } else {
      this.index--;
      char c = this.currentChar;
      return c < 0x700 ? directionalityTable[c] : Character.getDirectionality(c);
    }
  }
}
