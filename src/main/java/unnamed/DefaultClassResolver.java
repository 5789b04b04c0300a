/*
 * Resolves schema info for message classes, with the behaviour chosen by an int kind. Kind 0
 * supports only subclasses of Message2 and reads their info from the default instance. Every other
 * kind reports no class as supported and throws if asked for info.
 */
package unnamed;

public final class DefaultClassResolver implements ClassResolver {
    /**
     * The shared instance uses kind 0, the one mode that resolves anything.
     */
    public static final DefaultClassResolver INSTANCE = new DefaultClassResolver(0);
    public final int kind;

    public DefaultClassResolver(int kind1) {
        this.kind = kind1;
    }

    @Override // unnamed.ClassResolver
    public final boolean isSupported(Class cls) {
        int i = this.kind;
        if (i != 0) {
            return false;
        }
        return Message2.class.isAssignableFrom(cls);
    }

    @Override // unnamed.ClassResolver
    public final MessageSchemaInfo getOrCreate(Class cls) {
        switch (this.kind) {
            case 0:
                if (!Message2.class.isAssignableFrom(cls)) {
                    // A class outside Message2 is reported and yields null instead of an
                    // exception.
                    ConstantsAndHelpers.reportUnsupported("Unsupported message type: ".concat(cls.getName()));
                    return null;
                }
                try {
                    // Asks the class's default instance for dynamic method 3 and casts the result
                    // to schema info.
                    return (MessageSchemaInfo) Message2.getDefaultInstance(cls.asSubclass(Message2.class)).dynamicMethod(3);
                } catch (Exception e) {
                    // Any failure while fetching is reported with the class name, and the method
                    // returns null.
                    CrashlyticsHandler.reportError("Unable to get message info for ".concat(cls.getName()), e);
                    return null;
                }
            default:
                // Reached for every kind other than 0, which isSupported already rejects.
                throw new IllegalStateException("This should never be called.");
        }
    }
}
