/*
 * Immutable session record: the constructor stores twelve values, newBuilder copies them back into
 * a SessionBuilder, and toString, equals and hashCode all cover the same twelve fields. Fields
 * marked @Nullable are compared and hashed with null checks. generator, identifier and app are
 * dereferenced directly, so they must be non-null.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.List;

public final class Session2 extends Session {
    /**
     * References are stored as passed: the events list is kept, not copied, so later changes to
     * that list show through this record.
     */
    public Session2(
            String generator,
            String identifier,
            String appQualitySessionId,
            long startedAt,
            @Nullable Long endedAt,
            boolean crashed,
            AppInfo app,
            @Nullable UserInfo user,
            @Nullable OsInfo os,
            @Nullable DeviceInfo device,
            @Nullable List events,
            int generatorType) {
        this.generator = generator;
        this.identifier = identifier;
        this.appQualitySessionId = appQualitySessionId;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
        this.crashed = crashed;
        this.app = app;
        this.user = user;
        this.os = os;
        this.device = device;
        this.events = events;
        this.generatorType = generatorType;
    }

    public final String generator;
    public final String identifier;
    @Nullable public final String appQualitySessionId;
    public final long startedAt;
    /**
     * endedAt is a boxed Long so a session with no end can hold null, which equals and hashCode
     * treat as a value of its own.
     */
    @Nullable public final Long endedAt;
    public final boolean crashed;
    public final AppInfo app;
    @Nullable public final UserInfo user;
    @Nullable public final OsInfo os;
    @Nullable public final DeviceInfo device;
    @Nullable public final List events;
    public final int generatorType;

    @Override
    public final SessionBuilder newBuilder() {
        // The builder gets the same references, including the events list, so the builder and this
        // record share it.
        SessionBuilder builder = new SessionBuilder();
        builder.generator = generator;
        builder.identifier = identifier;
        builder.appQualitySessionId = appQualitySessionId;
        builder.startedAt = startedAt;
        builder.endedAt = endedAt;
        builder.crashed = crashed;
        builder.app = app;
        builder.user = user;
        builder.os = os;
        builder.device = device;
        builder.events = events;
        builder.generatorType = generatorType;
        // setMask is fixed at 7 regardless of which fields are null.
        builder.setMask = 7;

        return builder;
    }

    @Override
    public final String toString() {
        // Absent nullable fields print as null, and the prefix is Session, not the class name.
        return "Session{"
                + "generator="
                + generator
                + ", identifier="
                + identifier
                + ", appQualitySessionId="
                + appQualitySessionId
                + ", startedAt="
                + startedAt
                + ", endedAt="
                + endedAt
                + ", crashed="
                + crashed
                + ", app="
                + app
                + ", user="
                + user
                + ", os="
                + os
                + ", device="
                + device
                + ", events="
                + events
                + ", generatorType="
                + generatorType
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Session) {
            Session2 that = (Session2) o;
            // For each nullable field, two nulls count as equal and a null never equals a non-null
            // value.
            return (this.generator.equals(that.generator))
                    && (this.identifier.equals(that.identifier))
                    && ((this.appQualitySessionId == null)
                            ? (that.appQualitySessionId == null)
                            : this.appQualitySessionId.equals(that.appQualitySessionId))
                    && (this.startedAt == that.startedAt)
                    && ((this.endedAt == null)
                            ? (that.endedAt == null)
                            : this.endedAt.equals(that.endedAt))
                    && (this.crashed == that.crashed)
                    && (this.app.equals(that.app))
                    && ((this.user == null) ? (that.user == null) : this.user.equals(that.user))
                    && ((this.os == null) ? (that.os == null) : this.os.equals(that.os))
                    && ((this.device == null)
                            ? (that.device == null)
                            : this.device.equals(that.device))
                    && ((this.events == null)
                            ? (that.events == null)
                            : this.events.equals(that.events))
                    && (this.generatorType == that.generatorType);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same multiply-by-1000003-then-XOR scheme as the other value types, and a null
        // field contributes 0. Any field added to equals must be added here too.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= generator.hashCode();
        h$ *= 1000003;
        h$ ^= identifier.hashCode();
        h$ *= 1000003;
        h$ ^= (appQualitySessionId == null) ? 0 : appQualitySessionId.hashCode();
        h$ *= 1000003;
        // The long is folded by XORing its high half into its low half; for example, 0x100000002
        // gives 1 ^ 2 = 3.
        h$ ^= (int) ((startedAt >>> 32) ^ startedAt);
        h$ *= 1000003;
        h$ ^= (endedAt == null) ? 0 : endedAt.hashCode();
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        h$ ^= crashed ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= app.hashCode();
        h$ *= 1000003;
        h$ ^= (user == null) ? 0 : user.hashCode();
        h$ *= 1000003;
        h$ ^= (os == null) ? 0 : os.hashCode();
        h$ *= 1000003;
        h$ ^= (device == null) ? 0 : device.hashCode();
        h$ *= 1000003;
        h$ ^= (events == null) ? 0 : events.hashCode();
        h$ *= 1000003;
        // generatorType is already an int and is mixed in as is.
        h$ ^= generatorType;
        return h$;
    }
}
