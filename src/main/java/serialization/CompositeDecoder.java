/*
 * Reads the elements of one structured value, each addressed by its SerialDescriptor and element
 * index. Reads of serializable elements take a DeserializationStrategy and a previous value.
 * endStructure marks the end of that structure, and release is part of the same contract.
 */
package serialization;

import java.io.Serializable;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.DeserializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface CompositeDecoder {
    void release();

    /**
     * Returns the number of elements in the collection that the descriptor describes.
     */
    int decodeCollectionSize(SerialDescriptor descriptor);

    int decodeIntElement(SerialDescriptor descriptor, int index);

    long decodeLongElement(SerialDescriptor descriptor, int index);

    Object decodeNullableSerializableElement(PluginGeneratedSerialDescriptor descriptor, int index, DeserializationStrategy deserializer, Serializable previousValue);

    Object decodeSerializableElement(SerialDescriptor descriptor, int index, DeserializationStrategy deserializer, Object previousValue);

    String decodeStringElement(PluginGeneratedSerialDescriptor descriptor, int index);

    void endStructure(SerialDescriptor descriptor);
}
