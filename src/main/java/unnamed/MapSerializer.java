/*
 * Serializer for Map values whose keys use BasicSerializers.serializer and whose values use the
 * given serializer. serialize writes each entry as two consecutive elements: the key at an even
 * index and the value at the following odd index. deserialize reads the same pairs back into a
 * LinkedHashMap, which keeps insertion order. Both go through a MapSerialDescriptor built from the
 * two element descriptors.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class MapSerializer implements KSerializer {
    public final MapSerialDescriptor mapDescriptor;
    public final KSerializer valueAdapter;

    public MapSerializer(KSerializer kSerializer) {
        BasicSerializers basicSerializers = BasicSerializers.serializer;
        this.valueAdapter = kSerializer;
        this.mapDescriptor = new MapSerialDescriptor(BasicSerializers.descriptor, kSerializer.getDescriptor());
    }

    @Override
    public final void serialize(EncodeWriter encoder, Object value) {
        Map map = (Map) value;
        // getClass throws a NullPointerException when the map is null, before any structure is
        // begun.
        map.getClass();
        map.size();
        MapSerialDescriptor mapDescriptor = this.mapDescriptor;
        mapDescriptor.getClass();
        EncodeWriter composite = encoder.beginStructure(mapDescriptor);
        Map map2 = (Map) value;
        map2.getClass();
        int index = 0;
        // Example: {a=1, b=2} is written as key a at 0, value 1 at 1, key b at 2 and value 2 at 3.
        for (Map.Entry entry : (Set<Map.Entry>) map2.entrySet()) {
            Object key = entry.getKey();
            Object value2 = entry.getValue();
            int i = index + 1;
            composite.encodeSerializableElement(mapDescriptor, index, BasicSerializers.serializer, key);
            index += 2;
            composite.encodeSerializableElement(mapDescriptor, i, this.valueAdapter, value2);
        }
        // endStructure must follow every element so the encoder can close the composite.
        composite.endStructure(mapDescriptor);
    }

    @Override
    public Object deserialize(DecodeReader decoder) {
        decoder.getClass();
        decoder.getClass();
        LinkedHashMap map = new LinkedHashMap();
        // The map starts empty, so this offset is 0 and element indices are used as decoded.
        int offset = map.size() * 2;
        DecodeReader comp = decoder.beginStructure(getDescriptor());
        while (true) {
            int elementIndex = comp.decodeElementIndex(getDescriptor());
            // An index of -1 means the decoder has no more elements.
            if (elementIndex == -1) {
                comp.endStructure(getDescriptor());
                return map;
            }
            int newIndex = elementIndex + offset;
            Map map2 = (Map) map;
            Object decodeSerializableElement = comp.decodeSerializableElement(this.mapDescriptor, newIndex, BasicSerializers.serializer, null);
            // The value's index is read separately and must be exactly one past its key's index.
            int valueNewIndex = comp.decodeElementIndex(this.mapDescriptor);
            if (valueNewIndex == newIndex + 1) {
                // For a duplicate key whose value descriptor is not a PrimitiveKind, the existing
                // value is passed as the previous value so the decoder can build on it; otherwise
                // decoding starts from null. Either way the later put replaces the entry.
                map2.put(decodeSerializableElement, (map2.containsKey(decodeSerializableElement) && !(this.valueAdapter.getDescriptor().getKind() instanceof PrimitiveKind)) ? comp.decodeSerializableElement(this.mapDescriptor, valueNewIndex, this.valueAdapter, CollectionsUtils.getValueOrNull(map2, decodeSerializableElement)) : comp.decodeSerializableElement(this.mapDescriptor, valueNewIndex, this.valueAdapter, null));
            } else {
                // Example: a key at 4 followed by an index of 6 reports "index for key: 4,
                // returned index for value: 6".
                CrashlyticsHandler.throwIllegalArgumentValue(AngleUtil2.formatMessage(newIndex, valueNewIndex, "Value must follow key in a map, index for key: ", ", returned index for value: "));
            }
        }
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return this.mapDescriptor;
    }
}
