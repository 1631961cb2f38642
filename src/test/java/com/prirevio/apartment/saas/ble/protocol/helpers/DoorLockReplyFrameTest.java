/*
 * Feeds hex reply frames, assembled from readable pieces, to each helper's companion success check
 * and to its frame-count read. frames() wraps the pieces in a mutable list, the form the checks
 * take.
 */
package com.prirevio.apartment.saas.ble.protocol.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The door lock's reply frames, judged as the BLE unlock job judges them. */
public class DoorLockReplyFrameTest {

    private static List<String> frames(String... f) {
        return new ArrayList<>(Arrays.asList(f));
    }

    @Test
    public void ygReplyOpensOnFirstZeroStatusAndFailsOnBadLength() {
        String ok = "A5010C" + "0000" + "000000000000000000000000000000";
        String refused = "A5010C" + "0102" + "000000000000000000000000000000";
        // A YG list opens if any frame carries a zero status, even after a refused one. One frame
        // shortened by two hex digits fails the whole list despite a good frame after it, and an
        // empty list fails.
        assertTrue(YGDataHelper.Companion.openDoorSuccess(frames(refused, ok)));
        assertFalse(YGDataHelper.Companion.openDoorSuccess(frames(refused)));
        assertFalse(YGDataHelper.Companion.openDoorSuccess(frames(ok.substring(2), ok)));
        assertFalse(YGDataHelper.Companion.openDoorSuccess(frames()));

        byte[] header = new byte[20];
        header[15] = 3;
        // The YG frame count is read from byte 15 of a 20-byte header, here set to 3.
        assertEquals(3, YGDataHelper.Companion.getFrameListSize(header));
    }

    @Test
    public void marsTechReplyIsReassembledInFrameOrder() {
        String first = "9A00" + "01" + "00" + "0123456789ABCDEF" + "FF";
        String second = "9A00" + "02" + "00" + "0100CCA5" + "FF";
        // The second frame is given first, yet the check passes, so MarsTech frames are put back
        // in order by their sequence byte before the result code is read.
        assertTrue(MarsTechDataHelper.Companion.openDoorSuccess(frames(second, first)));
        assertTrue(MarsTechDataHelper.Companion.needDecrypt(frames(first)));

        String failed = "9A00" + "02" + "00" + "0101CCA5" + "FF";
        assertFalse(MarsTechDataHelper.Companion.openDoorSuccess(frames(failed, first)));
        // A single frame starting 9B rather than 9A is not accepted as a reply.
        assertFalse(MarsTechDataHelper.Companion.openDoorSuccess(frames("9B00010012FF")));

        // The count comes from the second byte: 30 gives 2 frames and 31 gives 3, so 31 is the
        // first value that needs a third frame.
        assertEquals(3, MarsTechDataHelper.Companion.getFrameListSize(new byte[]{0, 31}));
        assertEquals(2, MarsTechDataHelper.Companion.getFrameListSize(new byte[]{0, 30}));
    }
}
