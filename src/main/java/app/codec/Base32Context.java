package app.codec;

import java.io.ByteArrayOutputStream;

/**
 * State of one Base32 decoding: the input gathered so far, and the decoded bytes in buffer from
 * readPos up to pos.
 */
public class Base32Context {
    public byte[] buffer;
    public int pos;
    public int readPos;
    final ByteArrayOutputStream input = new ByteArrayOutputStream();
}
