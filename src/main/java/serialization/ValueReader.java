/*
 * Source of decoded values that creates CompositeDecoders for structures, reads values through a
 * DeserializationStrategy and reports its state.
 */
package serialization;

import kotlinx.serialization.DeserializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface ValueReader {
    CompositeDecoder createDecoder(SerialDescriptor descriptor);

    long getTimestamp();

    int getCount();

    boolean isClosed();

    void reset();

    Object readValue(DeserializationStrategy deserializer);

    String getName();

    boolean isEmpty();
}
