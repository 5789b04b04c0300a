/*
 * Function reference that builds a new BufferSegment from a long id and the previous segment,
 * reusing that segment's owner. It is shared through the single CREATE_SEGMENT instance.
 */
package unnamed;

import java.util.Objects;

public final class SegmentCreateFunction extends FunctionRef implements Environment {

    public static final SegmentCreateFunction CREATE_SEGMENT = new SegmentCreateFunction(2, BufferedChannels.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long id = ((Number) obj).longValue();
        BufferSegment prev = (BufferSegment) obj2;
        // Reading the static field keeps the declaring class initialized
        BufferSegment ignored = BufferedChannels.defaultSegment;
        // requireNonNull throws when the previous segment has no owner; the last constructor
        // argument is always 0.
        return new BufferSegment(id, prev, Objects.requireNonNull(prev.owner), 0);
    }

    public SegmentCreateFunction(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }
}
