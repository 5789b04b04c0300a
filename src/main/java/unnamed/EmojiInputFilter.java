/*
 * An input filter that runs typed or pasted text through the emoji support singleton, once that
 * singleton reports load state 1. In states 0 and 3 it leaves the text unchanged and registers a
 * callback on this text view, so the text can be handled when loading finishes.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class EmojiInputFilter implements InputFilter {
  public final TextView textView;
  
  public EmojiInitCallback watcher;
  
  public EmojiInputFilter(TextView textView) {
    this.textView = textView;
  }
  
  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    TextView textView = this.textView;
    // In the layout editor the text passes through untouched.
    if (textView.isInEditMode()) return source; 
    switch (EmojiSupport.getInstance().getLoadState()) {
    default:
      return source;
    case 1:
      // Skips processing when the view's whole current text is being set into an empty destination
      // at position 0, and when source is null.
      if ((dend == 0 && dstart == 0 && dest.length() == 0 && source == textView.getText()) || source == null)
        return source; 
      // Trims source to the [start, end) range, so that process can always run from 0 to its
      // length.
      if (start != 0 || end != source.length())
        source = source.subSequence(start, end); 
      return EmojiSupport.getInstance().process(source, 0, source.length());
    case 0:
    case 3:
      break;
    } 
    // States 0 and 3 break out to here, and every other state except 1 returns early. One watcher
    // is built lazily per filter and reused on each registration.
    EmojiSupport emojiSupport = EmojiSupport.getInstance();
    if (this.watcher == null)
      this.watcher = new EmojiInitCallback(textView, this); 
    emojiSupport.registerInitCallback(this.watcher);
    return source;
  }
}
