/*
 * Records from Robolectric's ShadowAudioRecord fed by a scripted source, then inspects the WAV
 * file AudioRecorder writes under ESV_TUBE in its data directory. The first test waits for the
 * RecordingListener's silence callback after a few loud buffers and stops. It then checks the
 * 44-byte header, that the loud bytes come first untouched, and that the trailing silence was cut
 * short. The second test stops during a slow read and checks that this read still reaches the
 * file. The @After hook clears the source, so no test inherits another's microphone.
 */
package com.norlavan.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The recording rules of caption practice: the WAV header and the cut of long pauses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioRecorderTest {

	/** A microphone that delivers 44.1 kHz stereo in real time: some loud buffers, then silence. */
	static ShadowAudioRecord.AudioRecordSource microphone(final int loudBuffers) {
		// reads counts calls, so the first loudBuffers reads fill with one constant non-zero byte
		// and every later read with zeros.
		return new ShadowAudioRecord.AudioRecordSource() {
			int reads;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// The sleep lasts as long as the bytes would take to capture at 176400 bytes
					// per second, which is 44100 frames of two 16-bit channels, with a 1 ms
					// minimum. For 3528 bytes that is 20 ms, so silence is measured in real time.
					Thread.sleep(Math.max(1, size * 1000L / 176400));
				} catch (InterruptedException e) {
					// An interrupt ends the read with 0 bytes.
					return 0;
				}
				Arrays.fill(data, offset, offset + size, (byte) (reads++ < loudBuffers ? 0x40 : 0));
				return size;
			}
		};
	}

	@After
	public void clearMicrophone() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void wavHasHeaderAndLongPauseIsCut() throws Exception {
		ShadowAudioRecord.setSource(microphone(3));
		final CountDownLatch silence = new CountDownLatch(1);
		AudioRecorder recorder = new AudioRecorder();
		recorder.setListener(new AudioRecorder.RecordingListener() {
			@Override
			public void onSilence() {
				silence.countDown();
			}
		});
		recorder.startRecording("clip/Hello there.wav");
		// The latch carries onSilence from the recording thread to the test, which waits up to 10
		// s.
		assertTrue("a second of silence after speech is reported", silence.await(10, TimeUnit.SECONDS));
		recorder.stopRecording();

		File wav = new File(AudioRecorder.getDataDir(), "ESV_TUBE/clip/Hello there.wav");
		byte[] bytes = FileUtils.readFileToByteArray(wav);
		ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
		// The offsets follow the canonical PCM header. The RIFF size at offset 4 is the file
		// length minus 8. Then come fmt size 16, format 1, 2 channels, 44100 Hz, byte rate 176400,
		// block align 4 and 16 bits. The data size at offset 40 is the file length minus 44.
		assertEquals(bytes.length - 8, header.getInt(4));
		assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
		assertEquals(16, header.getInt(16));
		assertEquals(1, header.getShort(20));
		assertEquals(2, header.getShort(22));
		assertEquals(44100, header.getInt(24));
		assertEquals(176400, header.getInt(28));
		assertEquals(4, header.getShort(32));
		assertEquals(16, header.getShort(34));
		assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
		int dataLength = header.getInt(40);
		assertEquals(bytes.length - 44, dataLength);

		// The speech is kept whole and the pause only for its first 200 ms, though it lasted over 1 s.
		int buffer = android.media.AudioRecord.getMinBufferSize(8000,
				android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);
		// Three loud reads of getMinBufferSize bytes for 8000 Hz mono 16-bit must appear byte for
		// byte right after the header.
		byte[] loud = new byte[3 * buffer];
		Arrays.fill(loud, (byte) 0x40);
		assertArrayEquals(loud, Arrays.copyOfRange(bytes, 44, 44 + 3 * buffer));
		assertTrue("start of the pause kept", dataLength > 3 * buffer);
		// 176400 * 4 / 10 is 70560 bytes, 0.4 s of audio, so the kept silence stays under that.
		assertTrue("long pause cut: " + dataLength, dataLength < 3 * buffer + 176400 * 4 / 10);
		// The raw temp file is gone once the WAV is written.
		assertTrue("no temp file left", !new File(AudioRecorder.getDataDir(), "ESV_TUBE/record_temp.raw").exists());
	}

	@Test
	public void stopKeepsTheReadInProgress() throws Exception {
		final CountDownLatch reading = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				reading.countDown();
				try {
					// Each read takes 300 ms, so stopRecording arrives while one is under way, and
					// the file must then hold more than the 44-byte header.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return 0;
				}
				Arrays.fill(data, offset, offset + size, (byte) 0x40);
				return size;
			}
		});
		AudioRecorder recorder = new AudioRecorder();
		recorder.startRecording("clip/stop.wav");
		assertTrue(reading.await(5, TimeUnit.SECONDS));
		recorder.stopRecording();
		assertTrue("the read in progress is kept", new File(AudioRecorder.getDataDir(), "ESV_TUBE/clip/stop.wav").length() > 44);
	}
}
