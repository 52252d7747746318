/*
 * Sink that writes primitives and strings directly, writes values through a strategy, creates
 * CompositeEncoders for structures and flushes.
 */
package serialization;

import kotlinx.serialization.DeserializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface ValueWriter {
    CompositeEncoder createWriter(SerialDescriptor descriptor);

    void writeBoolean(boolean value);

    void flush();

    void writeValue(DeserializationStrategy serializer, Object value);

    void writeLong(long value);

    void writeInt(int value);

    void writeString(String value);
}
