/*
 * Static string helpers for searching, trimming, blank checks, truncation and line splitting. Most
 * searches funnel into indexOfString, which uses String.indexOf when it can and otherwise scans
 * each start position with regionMatches. The int flag on the "At" variants is only tested for bit
 * 2, which forces the search to start at index 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class StringUtils extends CharSequenceBase {

    /**
     * Returns `true` if [other] contains [string].
     */
    public static boolean containsString(String other, String string) {
        // Flag 2 makes the search start at 0, and matching is case-sensitive.
        return StringUtils.indexOfStringAt(other, string, 0, 2) >= 0;
    }

    public static final boolean regionMatches(CharSequence thisString, int thisStart, CharSequence otherString, int otherStart, int baseLength, boolean ignoreCase) {

        // getClass() throws NullPointerException for a null argument before any index is read.
        thisString.getClass();
        otherString.getClass();
        // Fails fast when either region would run past its string, so the loop below never reads
        // out of bounds.
        if (otherStart < 0 || thisStart < 0 || thisStart > thisString.length() - baseLength || otherStart > otherString.length() - baseLength) {
            return false;
        }

        for (int i = 0; i < baseLength; i++) {
            if (!DisplayUtils.charsEqual(thisString.charAt(thisStart + i), otherString.charAt(otherStart + i), ignoreCase)) {
                return false;
            }
        }
        return true;
    }

    public static String substringAfter(String string, String subString) {
        // Flag 6 has bit 2 set, so the search starts at 0; for "key=value" and "=" the index is 3
        // and "value" is returned, while a missing separator returns the whole string.
        int index = indexOfStringAt(string, subString, 0, 6);
        if (index == -1) {
            return string;
        }

        return string.substring(subString.length() + index, string.length());
    }

    public static int indexOfChar(CharSequence otherString, char string, int startIndex, int ignoreCase) {

        // Bit 2 of the flag resets the start to 0; the character comparison is always
        // case-sensitive.
        if ((ignoreCase & 2) != 0) {
            startIndex = 0;
        }

        otherString.getClass();
        // Non-String sequences are scanned by hand from a clamped start; an empty sequence or a
        // start past the end gives -1.
        if (!(otherString instanceof String)) {
            char[] chars = {string};
            if (startIndex < 0) {
                startIndex = 0;
            }
            int lastIndex = otherString.length() - 1;
            if (startIndex <= lastIndex) {
                while (true) {
                    if (DisplayUtils.charsEqual(chars[0], otherString.charAt(startIndex), false)) {
                        return startIndex;
                    }
                    if (startIndex == lastIndex) {
                        return -1;
                    }
                    startIndex++;
                }
            }
            return -1;
        }

        return ((String) otherString).indexOf(string, startIndex);
    }

    public static final int indexOfString(CharSequence otherString, String string, int fromIndex, boolean ignoreCase) {

        otherString.getClass();
        string.getClass();
        // Case-sensitive searches in a String go straight to String.indexOf.
        if (!ignoreCase && (otherString instanceof String)) {
            return ((String) otherString).indexOf(string, fromIndex);
        }

        int startIndex = (fromIndex < 0 ? 0 : fromIndex);
        int length = otherString.length();
        // The range runs from the clamped start up to and including the length, so an empty
        // pattern can match at the end; for a longer pattern the bounds check in regionMatches
        // rejects the last positions.
        IntProgression range = new IntProgressionImpl(startIndex, (length <= (length = otherString.length()) ? length : length), 1);
        int step = range.step;
        int last = range.last;
        if (!(otherString instanceof String) || !(string instanceof String)) {

            // With step 1 this only returns -1 when the start lies past the end, e.g. fromIndex 5
            // in a 3-character text.
            if (step <= 0 || range.first > last) {
                if (step >= 0 || last > range.first) {
                    return -1;
                }
            }

            int current = range.first;
            while (true) {
                // Example: searching "c" in "abc" tries positions 0, 1 and 2 and returns 2.
                if (regionMatches(string, 0, otherString, current, string.length(), ignoreCase)) {
                    return current;
                }
                if (current == last) {
                    return -1;
                }
                current += step;
            }
        } else {
            if (step > 0) {
                if (range.first > last) return -1;
            } else if (step < 0) {
                if (last > range.first) return -1;
            } else {
                return -1;
            }
            int startAt = range.first;
            while (true) {
                String mainString = (String) otherString;
                int length2 = string.length();
                if (!ignoreCase ? string.regionMatches(false, 0, mainString, startAt, length2) : string.regionMatches(ignoreCase, 0, mainString, startAt, length2)) {
                    return startAt;
                }
                if (startAt == last) {
                    return -1;
                }
                startAt += step;
            }
        }
    }

    public static String truncate127(String string) {

        // Keeps at most the first 127 characters; shorter strings come back whole.
        string.getClass();
        int length = string.length();
        int end = 127;
        if (end > length) {
            end = length;
        }

        return string.substring(0, end);
    }

    public static boolean isBlankString(String string) {

        // An empty string counts as blank, since the loop finds no non-whitespace character.
        string.getClass();
        int length = string.length();
        int i = 0;

        while (i < length) {
            if (!DisplayUtils.isWhitespaceChar(string.charAt(i))) {
                return false;
            }

            i++;
        }

        return true;
    }

    public static int indexOfStringAt(CharSequence other, String string, int startIndex, int ignoreCase) {
        return indexOfString(other, string, (ignoreCase & 2) != 0 ? 0 : startIndex, false);
    }

    public static CharSequence trimString(String string) {

        string.getClass();
        CharSequence result = string;
        int length = string.length() - 1;
        boolean startMatched = false;
        int start = 0;

        while (start <= length) {
            // First the start index skips leading whitespace; once a non-whitespace character is
            // seen, the end index walks back over trailing whitespace.
            boolean matches = DisplayUtils.isWhitespaceChar(string.charAt(startMatched ? length : start));
            if (startMatched) {
                if (!matches) {
                    break;
                }
                --length;
            } else if (matches) {
                ++start;
            } else {
                startMatched = true;
            }
        }

        // For "  ab " start stops at 2 and the end moves from 4 to 3, giving "ab"; an
        // all-whitespace string leaves start past the end and yields an empty sequence.
        result = string.subSequence(start, length + 1);
        return result;
    }

    public static List splitLines(String source) {

        LineIterator iter = new LineIterator(source);
        // No lines give the shared empty list and one line gives a singleton list; only two or
        // more lines build a new ArrayList.
        if (!iter.hasNext()) return CollectionsUtil.EMPTY_LIST;

        Object firstElem = iter.next();
        if (!iter.hasNext()) {
            return ApplicationUtils.singletonListOf(firstElem);
        }

        ArrayList list = new ArrayList();
        list.add(firstElem);
        do {
            list.add(iter.next());
        } while (iter.hasNext());

        return (List) list;
    }
}
