/*
 * Holds lookup tables for escaping characters in JSON strings, indexed by character code up to
 * backslash (92), and a helper that gives one lowercase hex digit.
 */
package unnamed;

public abstract class JsonEscapes {
  public static final String[] ESCAPES;
  // 1 marks characters written as a unicode escape; other non-zero entries hold the escape letter
  public static final byte[] ESCAPE_FLAGS;

  static {
    String[] escapes = new String[93];
    int ctrl = 0;
    for (int code = 0; code < 32; code++) {
      // Every control character first gets a four-digit unicode form, for example 31 gives 001f
      // after the u; the short forms set below then replace some of them.
      escapes[code] = "\\u" + hexDigit(code >> 12) + hexDigit(code >> 8) + hexDigit(code >> 4) + hexDigit(code);
    }
    escapes[34] = "\\\"";
    escapes[92] = "\\\\";
    escapes[9] = "\\t";
    escapes[8] = "\\b";
    escapes[10] = "\\n";
    escapes[13] = "\\r";
    escapes[12] = "\\f";
    ESCAPES = escapes;
    byte[] escapeFlags = new byte[93];
    for (; ctrl < 32; ctrl++) {
      escapeFlags[ctrl] = 1;
    }
    escapeFlags[34] = 34;
    escapeFlags[92] = 92;
    escapeFlags[9] = 116;
    escapeFlags[8] = 98;
    escapeFlags[10] = 110;
    escapeFlags[13] = 114;
    escapeFlags[12] = 102;
    ESCAPE_FLAGS = escapeFlags;
  }

  public static final char hexDigit(int value) {
    int digit = value & 0xf;
    if (digit < 10) {
      digit += 48;
    } else {
      // 87 plus 10 lands on 'a', so digit values 10 to 15 print as a to f; 48 is '0'.
      digit += 87;
    }
    return (char) digit;
  }
}
