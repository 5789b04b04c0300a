/*
 * Adapts Android's InputContentInfo to InputContentSource: each interface method forwards to the
 * one wrapped instance, built either from the three values or from an existing object.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentWrapper implements InputContentSource {

  public final InputContentInfo contentInfo;

  public InputContentWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
    contentInfo = new InputContentInfo(contentUri, description, linkUri);
  }

  public InputContentWrapper(Object contentInfo) {
    // The cast throws ClassCastException unless the object is an InputContentInfo.
    this.contentInfo = (InputContentInfo) contentInfo;
  }

  @Override
  public Uri getContentUri() {
    return contentInfo.getContentUri();
  }

  @Override
  public ClipDescription getDescription() {
    return contentInfo.getDescription();
  }

  @Override
  public Uri getLinkUri() {
    return contentInfo.getLinkUri();
  }

  @Override
  public void requestPermission() {
    contentInfo.requestPermission();
  }

  @Override
  public Object getInputContentInfo() {
    return contentInfo;
  }
}
