package app.codec;

import org.apache.commons.codec.binary.Base32;

/**
 * Base32 (RFC 4648) decoder: each call with a length adds input to the context, and the call with
 * length -1 ends the input and decodes it into the context's buffer.
 */
public class Base32Codec extends BaseCodec {
    public Base32Codec() {
        super(5, 8, 0, 0);
    }

    public void decode(byte[] in, int length, Base32Context context) {
        if (length >= 0) {
            context.input.write(in, 0, length);
            return;
        }
        byte[] decoded = new Base32().decode(context.input.toByteArray());
        byte[] buffer = ensureCapacity(decoded.length, context);
        System.arraycopy(decoded, 0, buffer, context.pos, decoded.length);
        context.pos += decoded.length;
    }
}
