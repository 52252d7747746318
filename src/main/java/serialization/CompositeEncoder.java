/*
 * Writes one structured value: startStructure takes its descriptor, encodeSerializableValue writes
 * an indexed element through a strategy, and shouldEncodeElementDefault tells whether default
 * elements are written.
 */
package serialization;

import java.io.Serializable;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.DeserializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface CompositeEncoder {
    void encodeSerializableValue(PluginGeneratedSerialDescriptor descriptor, int index, DeserializationStrategy serializer, Serializable value);

    void startStructure(SerialDescriptor descriptor);

    boolean shouldEncodeElementDefault(PluginGeneratedSerialDescriptor descriptor);
}
