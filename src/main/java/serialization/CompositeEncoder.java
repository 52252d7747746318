package serialization;

import java.io.Serializable;

import kotlinx.serialization.internal.n_2;

import serializers.DeserializationStrategy;

import descriptors.SerialDescriptor;

/**
 * Writes the elements of one structure, addressed by descriptor and element index.
 */
public interface CompositeEncoder {
    void encodeSerializableValue(n_2 descriptor, int index, DeserializationStrategy serializer, Serializable value);

    void startStructure(SerialDescriptor descriptor);

    boolean shouldEncodeElementDefault(n_2 descriptor);
}
