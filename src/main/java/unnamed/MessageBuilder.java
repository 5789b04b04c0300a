/*
 * Keeps a working f52 made by calling n() on a default instance; the constructor rejects a default
 * for which h() returns true. build() and clone() both call p() on the working instance when h()
 * is true before handing it out. ensureMutable() replaces it with a fresh n() instance when h() is
 * false.
 */
package unnamed;

public abstract class MessageBuilder implements Cloneable {
    public f52 messageInstance;
    public final f52 defaultInstance;

    public MessageBuilder(f52 defaultInstance) {
        this.defaultInstance = defaultInstance;
        if (defaultInstance.h()) {
            ConstantsAndHelpers.throwIllegalArgumentMessage("Default instance must be immutable.");
            throw null;
        }
        this.messageInstance = defaultInstance.n();
    }

    public final f52 build() {
        boolean mutable = messageInstance.h();
        f52 base = messageInstance;
        if (mutable) {
            base.p();
            base = messageInstance;
        }
        if (f52.i(base, true)) {
            return base;
        }
        // Reached when f52.i(base, true) is false, after any p() call has already run.
        throw new UninitializedException();
    }

    public final void ensureMutable() {
        if (messageInstance.h()) {
            return;
        }
        f52 freshInstance = defaultInstance.n();
        f52 current = messageInstance;
        SchemaRegistry.INSTANCE.schemaFor(freshInstance.getClass()).c(freshInstance, current);
        messageInstance = freshInstance;
    }

    @Override // java.lang.Object
    public final Object clone() {
        MessageBuilder builder = (MessageBuilder) defaultInstance.j(5);
        boolean mutable = messageInstance.h();
        f52 base = messageInstance;
        if (mutable) {
            base.p();
            base = messageInstance;
        }
        // The clone shares this builder's working instance rather than receiving a copy.
        builder.messageInstance = base;
        return builder;
    }
}
