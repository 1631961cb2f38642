/*
 * Tests speech recognition end to end, and the stream muxer on its own. The first test feeds
 * Robolectric's AudioRecord shadow with paced synthetic PCM and records for about 400 ms through
 * LjSpeechRecognition with an Opus/Ogg encoder. It then checks the stop code, the encoded file's
 * size, and the packet ids and sizes the server writes into the final result text. Listener
 * callbacks run off the test thread, so results and errors reach the test through a blocking queue
 * that lastResult drains. The second test drives AsrStreamMuxer directly and records each upload's
 * sequence and length.
 */
package com.cydetec.sdk.ljasr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.cydetec.sdk.audio_engine.encoder.AudioEncoderFactory;
import com.cydetec.sdk.ljasr.http.AsrRespError;
import com.cydetec.sdk.ljasr.http.AsrStreamMuxer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** Speech to text against the local ASR stand-in, whose sentences name each packet and its size. */
@RunWith(RobolectricTestRunner.class)
public class LjSpeechRecognitionTest {
    private LocalServer server;
    private Application app;
    /**
     * Shared by two sides: the recognition listener adds AsrResult and AsrRespError objects, and
     * lastResult takes them in arrival order.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Sets the lj.server setting the recognizer falls back to, as the app's config names no URL.
        server = LocalServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Removes the fake audio source so it cannot feed a later test's recorder.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void recordingIsStreamedInPacketsAndItsTextComesBackInOrder() throws Exception {
        // The recorder needs the record-audio permission before startRecorder can capture
        // anything.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final AtomicInteger recorded = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                int n = Math.min(size, 640); // 20 ms of 16 kHz mono 16-bit PCM
                for (int i = 0; i < n; i++) {
                    // Alternating bytes give a constant, non-zero signal. The sample values
                    // themselves are never checked.
                    data[offset + i] = (byte) (i % 2 == 0 ? 0x40 : 0x10);
                }
                try {
                    // Sleeping 20 ms per read of up to 640 bytes paces the source at real time, so
                    // 400 ms of recording yields roughly 20 reads.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupted read returns zero bytes and adds nothing to the recorded
                    // count.
                    return 0;
                }
                // Counts only the bytes actually handed to the recorder. The file-size and
                // packet-total checks below are based on this count.
                recorded.addAndGet(n);
                return n;
            }
        });
        // Stop codes arrive on the recorder listener's thread. The test waits up to 10 s for the
        // first one.
        final BlockingQueue<Integer> stops = new LinkedBlockingQueue<>();
        LjSpeechRecognition recognition = new LjSpeechRecognition.Builder()
                .asrApplicationContext(app)
                .asrConfig(config())
                .asrRecognitionListener(new LjAsrRecognitionListener() {
                    @Override
                    public void onAsrRecognitionResponse(AsrResult asrResult) {
                        results.add(asrResult);
                    }

                    @Override
                    public void onAsrRecognitionError(AsrRespError asrRespError) {
                        results.add(asrRespError);
                    }
                })
                .asrRecoderListener(new LjAsrRecoderListener() {
                    @Override
                    public void onAsrRecoderStart() {
                    }

                    @Override
                    public void onAsrRecoderStop(int code, String msg) {
                        stops.add(code);
                    }

                    @Override
                    public void onAsrRecoderRecording(double duration, double amplitude) {
                    }
                })
                .addEncoder(AudioEncoderFactory.createOpusOggEncoder())
                .maxDuration(60000)
                .build();
        File target = new File(app.getCacheDir(), "voice");
        // The encoder appends ".opus" to this path, which is the file the size check below reads.
        recognition.startRecorder(target.getPath(), "conv_1");
        Thread.sleep(400);
        recognition.stopRecorder();

        assertEquals(Integer.valueOf(0), stops.poll(10, TimeUnit.SECONDS));
        // The encoded file must be exactly 44 bytes longer than the PCM read. For example, 20
        // reads of 640 bytes give 12800 + 44 = 12844 bytes.
        assertEquals(44 + recorded.get(), new File(target.getPath() + ".opus").length());
        AsrResult last = lastResult();
        // Each packet appears in the text as [id:size]. Group 1 holds the id and group 2 the size.
        Matcher packet = Pattern.compile("\\[(\\d+):(\\d+)]").matcher(last.sessionText);
        // Answers are handled on several threads, so the final one can be handled while an earlier
        // packet's text is still on its way in: the ids rise, but one may be left out.
        int count = 0;
        int lastId = 0;
        int total = 0;
        int lastSize = 0;
        while (packet.find()) {
            count++;
            // Ids must rise strictly, but gaps are allowed.
            assertTrue(last.sessionText, Integer.parseInt(packet.group(1)) > lastId);
            lastId = Integer.parseInt(packet.group(1));
            // A size is only checked once a later packet follows it, so the final, shorter packet
            // is never held to 1920. For sizes 1920, 1920, 640, only the first two are checked.
            if (lastSize != 0) {
                assertEquals(3 * 640, lastSize); // whole 20 ms frames up to 2000 bytes a packet
            }
            lastSize = Integer.parseInt(packet.group(2));
            total += lastSize;
        }
        // Three or more packets mean at least two full packets had their size checked.
        assertTrue(last.sessionText, count >= 3);
        // A dropped packet or an unsent tail can make the total fall short of the recorded bytes,
        // but it must not exceed them.
        assertTrue(total <= recorded.get());
    }

    @Test
    public void aFrameLargerThanAPacketIsSentInPackets() {
        List<String> sent = new ArrayList<>();
        AsrStreamMuxer muxer = new AsrStreamMuxer.Builder()
                .asrUploader((id, sequence, data, len, property) -> sent.add(sequence + ":" + len)).build();
        muxer.onInit(null);
        muxer.addTrack(1, 16, 16000);
        muxer.processDataNext(new byte[3200], 3200); // 100 ms of 16 kHz mono 16-bit PCM
        // 3200 bytes split into 2000 and 1200. The test expects the last packet only after
        // destroy, carrying the negated sequence -2.
        muxer.onDestory();
        assertEquals(List.of("1:2000", "-2:1200"), sent);
    }

    /** The chat's config: no server URL of its own, an application id header. */
    private static LjAsrConfig config() {
        return new LjAsrConfig() {
            @Override
            public String getServerUrl() {
                return null;
            }

            @Override
            public Map<String, String> apiParams() {
                return null;
            }

            @Override
            public Map<String, String> apiBodyExtendParams() {
                return null;
            }

            @Override
            public Map<String, String> apiHeaders() {
                return Collections.singletonMap("Application-Id", "im-test");
            }
        };
    }

    /**
     * Returns the first result flagged as last, dropping earlier partial results after checking
     * them. It fails if 10 s pass with nothing queued, if an error object arrives, or if any
     * result's error is not "0".
     */
    private AsrResult lastResult() throws InterruptedException {
        while (true) {
            Object next = results.poll(10, TimeUnit.SECONDS);
            assertNotNull("no final result", next);
            if (next instanceof AsrRespError) {
                throw new AssertionError(next.toString());
            }
            AsrResult result = (AsrResult) next;
            // The server refuses a packet whose property is not 16 kHz mono as the muxer's track was set.
            assertEquals("0", result.error);
            if (result.isLastResult) {
                return result;
            }
        }
    }
}
