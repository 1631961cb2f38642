/*
 * isAPNG reads only as far as it needs. After the 8-byte signature it walks the chunk headers,
 * skipping each chunk's data and CRC. It answers true at acTL, and false at IDAT, at IEND or on
 * any read failure. The byte helpers are shared with ApngHeaderParser and StandardApngDecoder:
 * big-endian ints and shorts as PNG stores them, and reads that loop until the full length has
 * arrived.
 */
package com.cydetec.imageloader2.apng.decode;

import com.cydetec.imageloader2.frameanimation.io.Reader;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads PNG chunks: an animated PNG is a PNG whose acTL chunk comes before its first IDAT.
 */
public class APNGParser {
    static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    public static boolean isAPNG(Reader reader) {
        try {
            if (!Arrays.equals(readFully(reader, 8), SIGNATURE)) {
                return false;
            }
            while (true) {
                byte[] head = readFully(reader, 8);
                // A chunk header is a 4-byte big-endian length followed by the 4-byte type;
                // ISO-8859-1 maps each byte to one char.
                String type = new String(head, 4, 4, "ISO-8859-1");
                if ("acTL".equals(type)) {
                    return true;
                }
                if ("IDAT".equals(type) || "IEND".equals(type)) {
                    return false;
                }
                // the chunk's data and CRC
                skipFully(reader, readInt(head, 0) + 4);
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Big-endian: the bytes 00 00 01 2C give 300. A value with the top bit set comes out negative.
     */
    static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    private static void skipFully(Reader reader, int length) throws IOException {
        // A negative length, which comes from a length field of 2^31 or more, is turned into a
        // format failure.
        if (length < 0) {
            throw new IOException("bad chunk length");
        }
        // The buffer is at most 8 KB and is reused, so skipping a large chunk needs no large
        // allocation.
        byte[] buffer = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            // A read may return fewer bytes than asked for, so the loop goes on until the whole
            // length is consumed; a negative count is taken as the end of the data.
            int count = reader.read(buffer, 0, Math.min(remaining, buffer.length));
            if (count < 0) {
                throw new IOException("unexpected end of data");
            }
            remaining -= count;
        }
    }

    static int readShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
    }

    static byte[] readFully(Reader reader, int length) throws IOException {
        if (length < 0) {
            throw new IOException("bad chunk length");
        }
        // Unlike skipFully, this allocates the whole length at once.
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int count = reader.read(bytes, read, length - read);
            if (count < 0) {
                throw new IOException("unexpected end of data");
            }
            read += count;
        }
        return bytes;
    }
}
