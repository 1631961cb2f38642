/*
 * Builds a two-frame animated PNG in memory and loads it into an ImageView through Glide under
 * Robolectric native graphics. It checks that the result is an APNGDrawable that starts on the
 * first frame, moves on after that frame's delay and loops back. The paused main looper is
 * advanced by known steps, and a pixel is read after each step.
 */
package com.cydetec.imageloader2.plugin_glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.cydetec.imageloader2.apng.APNGDrawable;
import com.cydetec.imageloader2.loader.LJImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

@RunWith(RobolectricTestRunner.class)
public class GlideAnimationModuleTest {

    /** An animated PNG of two 4x3 frames (red, then blue), 100 ms and 250 ms, playing without end. */
    static byte[] twoFrameApng() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fixed PNG signature comes first, then chunks: IHDR gives 4x3, 8 bits per channel and
        // color type 6 (RGBA); acTL gives 2 frames and 0 plays, which means endless looping.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ints(4, 3), new byte[]{8, 6, 0, 0, 0});
        chunk(out, "acTL", ints(2, 0));
        // Each fcTL holds a sequence number, size and offset, then a delay as a two-byte numerator
        // and denominator: 10/100 s is 100 ms here and 25/100 s is 250 ms below. The last two
        // bytes are the dispose and blend operations.
        chunk(out, "fcTL", ints(0, 4, 3, 0, 0), new byte[]{0, 10, 0, 100, 0, 0});
        chunk(out, "IDAT", pixels(4, 3, 0xFFFF0000));
        chunk(out, "fcTL", ints(1, 4, 3, 0, 0), new byte[]{0, 25, 0, 100, 1, 0});
        // fdAT carries sequence number 2 ahead of its compressed data, continuing the count after
        // the two fcTL chunks.
        chunk(out, "fdAT", ints(2), pixels(4, 3, 0xFF0000FF));
        chunk(out, "IEND");
        return out.toByteArray();
    }

    private static byte[] ints(int... values) {
        // Each int is written as four big-endian bytes.
        byte[] b = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            b[i * 4] = (byte) (values[i] >>> 24);
            b[i * 4 + 1] = (byte) (values[i] >>> 16);
            b[i * 4 + 2] = (byte) (values[i] >>> 8);
            b[i * 4 + 3] = (byte) values[i];
        }
        return b;
    }

    private static byte[] pixels(int w, int h, int argb) {
        // Each row is a filter byte 0 followed by RGBA pixels, so 4x3 gives 3 * 17 = 51 raw bytes;
        // the ARGB input is reordered to R, G, B, A.
        byte[] raw = new byte[h * (1 + w * 4)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                raw[p++] = (byte) (argb >> 16);
                raw[p++] = (byte) (argb >> 8);
                raw[p++] = (byte) argb;
                raw[p++] = (byte) (argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[1024];
        // A single deflate call into 1024 bytes holds the whole zlib stream only if it fits, which
        // these small one-color images do.
        int n = deflater.deflate(buf);
        byte[] data = new byte[n];
        System.arraycopy(buf, 0, data, 0, n);
        return data;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            data.write(part);
        }
        byte[] bytes = data.toByteArray();
        CRC32 crc = new CRC32();
        // The CRC covers the type and the data but not the length, and it is written after the
        // data.
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(bytes);
        out.write(ints(bytes.length));
        out.write(type.getBytes("ISO-8859-1"));
        out.write(bytes);
        out.write(ints((int) crc.getValue()));
    }

    private static int shownColor(APNGDrawable drawable) {
        // Draws the current frame into a fresh 4x3 bitmap and reads an inner pixel, which each
        // frame fills with its one color.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 3);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glideShowsAnApngAsAnAnimationThatMovesToItsNextFrame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LJImageLoader.init(context);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
        Glide.with(context).load(twoFrameApng()).into(view);
        // Glide decodes off the main thread, so the loop idles the main looper and sleeps until
        // the drawable arrives or 20 s pass.
        long end = System.currentTimeMillis() + 20000;
        while (!(view.getDrawable() instanceof APNGDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no APNGDrawable: " + view.getDrawable(), view.getDrawable() instanceof APNGDrawable);
        APNGDrawable drawable = (APNGDrawable) view.getDrawable();
        assertEquals(2, drawable.getFrameCount());
        assertEquals(4, drawable.getIntrinsicWidth());
        assertEquals(3, drawable.getIntrinsicHeight());
        assertTrue(drawable.isRunning());
        assertEquals(0xFFFF0000, shownColor(drawable));
        // Advancing the looper clock by the first frame's 100 ms delay should bring up the blue
        // frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0xFF0000FF, shownColor(drawable));
        // the second frame shows 250 ms, then the first comes again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(0xFFFF0000, shownColor(drawable));
        Glide.with(context).clear(view);
    }
}
