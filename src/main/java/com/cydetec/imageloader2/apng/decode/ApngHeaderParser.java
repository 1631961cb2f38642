/*
 * setData gives a Loader, then parseHeader obtains a Reader from it and reads the stream chunk by
 * chunk to IEND. It fills an ApngHeader for StandardApngDecoder with the IHDR data and size, the
 * play count from acTL, one Frame per fcTL holding the IDAT or fdAT data after it, and the chunks
 * before the first frame that each frame's PNG needs. No exception leaves parseHeader; failures
 * show only in the header's status. After clear, the null loader throws inside the try, so the
 * result is a format error.
 */
package com.cydetec.imageloader2.apng.decode;

import com.cydetec.imageloader2.frameanimation.io.Reader;
import com.cydetec.imageloader2.frameanimation.loader.Loader;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads an animated PNG's chunks into an ApngHeader.
 */
public class ApngHeaderParser {
    private Loader mLoader;

    public ApngHeaderParser setData(Loader loader) {
        mLoader = loader;
        return this;
    }

    public void clear() {
        mLoader = null;
    }

    /**
     * A header with status STATUS_FORMAT_ERROR when the data is no well-formed animated PNG.
     */
    public ApngHeader parseHeader() {
        ApngHeader header = new ApngHeader();
        try {
            Reader reader = mLoader.obtain();
            if (!Arrays.equals(APNGParser.readFully(reader, 8), APNGParser.SIGNATURE)) {
                throw new IOException("not a PNG");
            }
            ApngHeader.Frame frame = null;
            boolean animated = false;
            while (true) {
                byte[] head = APNGParser.readFully(reader, 8);
                int length = APNGParser.readInt(head, 0);
                String type = new String(head, 4, 4, "ISO-8859-1");
                // The chunk's data is read whole, so a huge length field can make the allocation
                // fail; the catch turns that into a format error.
                byte[] data = APNGParser.readFully(reader, length);
                // The CRC is read to keep the reader at the start of the next chunk; its value is
                // not used.
                APNGParser.readFully(reader, 4); // CRC
                if ("IEND".equals(type)) {
                    break;
                }
                switch (type) {
                    case "IHDR":
                        header.ihdr = data;
                        // IHDR begins with the width and then the height, 4 bytes each.
                        header.width = APNGParser.readInt(data, 0);
                        header.height = APNGParser.readInt(data, 4);
                        break;
                    case "acTL":
                        animated = true;
                        // acTL holds the frame count at offset 0 and the play count at offset 4.
                        // Frames are counted from the fcTL chunks instead.
                        header.numPlays = APNGParser.readInt(data, 4);
                        break;
                    case "fcTL":
                        // fcTL layout: sequence number at 0, width at 4, height at 8, x at 12, y
                        // at 16, delay numerator at 20 and denominator at 22 (2 bytes each),
                        // dispose op at 24, blend op at 25.
                        frame = new ApngHeader.Frame();
                        frame.width = APNGParser.readInt(data, 4);
                        frame.height = APNGParser.readInt(data, 8);
                        frame.x = APNGParser.readInt(data, 12);
                        frame.y = APNGParser.readInt(data, 16);
                        // Example: numerator 1 and denominator 10 give 1*1000/10 = 100 ms, and
                        // numerator 5 with denominator 0 gives 5*1000/100 = 50 ms.
                        int delayNum = APNGParser.readShort(data, 20);
                        int delayDen = APNGParser.readShort(data, 22);
                        // a denominator of 0 means 1/100 s
                        frame.delayMs = delayNum * 1000 / (delayDen == 0 ? 100 : delayDen);
                        // One byte each; StandardApngDecoder compares them with its DISPOSE_ and
                        // BLEND_ constants.
                        frame.disposeOp = data[24];
                        frame.blendOp = data[25];
                        header.frames.add(frame);
                        break;
                    case "IDAT":
                        // without an fcTL before it, the default image is not part of the animation
                        if (frame != null) {
                            // Several IDAT chunks after one fcTL all belong to that frame and are
                            // written out again in order.
                            frame.data.add(data);
                        }
                        break;
                    case "fdAT":
                        if (frame != null) {
                            // fdAT begins with a 4-byte sequence number; dropping it leaves the
                            // data in IDAT form for the frame's own PNG.
                            frame.data.add(Arrays.copyOfRange(data, 4, data.length));
                        }
                        break;
                    default:
                        // Only chunks before the first fcTL are kept as shared, and text chunks
                        // are left out because they hold no image data. IHDR and acTL are handled
                        // above and IEND ends the loop, so none of them reach this point. Example:
                        // PLTE and tRNS before the first fcTL are kept, while a chunk after it is
                        // dropped.
                        if (header.frames.isEmpty() && !"tEXt".equals(type) && !"zTXt".equals(type)
                                && !"iTXt".equals(type)) {
                            header.sharedChunks.add(chunk(head, data));
                        }
                }
            }
            // Without acTL, IHDR or any fcTL there is nothing to play as an animation.
            if (!animated || header.ihdr == null || header.frames.isEmpty()) {
                header.status = ApngHeader.STATUS_FORMAT_ERROR;
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            header.status = ApngHeader.STATUS_FORMAT_ERROR;
        }
        return header;
    }

    /**
     * Rebuilds a whole chunk from its header and data. A new CRC is computed over type and data
     * (from byte 4, for 4 plus the data length) and stored big-endian at the end, so toPng can
     * copy the chunk unchanged.
     */
    private static byte[] chunk(byte[] head, byte[] data) {
        byte[] chunk = new byte[head.length + data.length + 4];
        System.arraycopy(head, 0, chunk, 0, head.length);
        System.arraycopy(data, 0, chunk, head.length, data.length);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(chunk, 4, 4 + data.length);
        long value = crc.getValue();
        int end = chunk.length - 4;
        chunk[end] = (byte) (value >>> 24);
        chunk[end + 1] = (byte) (value >>> 16);
        chunk[end + 2] = (byte) (value >>> 8);
        chunk[end + 3] = (byte) value;
        return chunk;
    }
}
