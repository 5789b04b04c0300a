/*
 * Bridges ContentPayload to the platform's View content-receiving API. The result of
 * performReceiveContent is mapped back in three ways: null when all content was consumed, the same
 * payload when the view returned it unchanged, and otherwise a new payload wrapping what remains.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import j$.util.Objects;

public abstract class ReceiveContentCompat {
    public static String[] getReceiveMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    public static ContentPayload performReceiveContent(View view, ContentPayload contentPayload) {
        ContentInfo info = contentPayload.content.toContentInfo();
        Objects.requireNonNull(info);
        ContentInfo received = view.performReceiveContent(info);
        if (received == null) {
            return null;
        }
        return received == info ? contentPayload : new ContentPayload(new ContentInfoWrapper(received));
    }
}
