package com.norlavan.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dalvifen.dictbox.DictBoxApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records microphone audio to a raw temp file on a background thread and cuts long silent
 * stretches. When stopped, it wraps the data as a 44100 Hz, 16-bit stereo WAV in the ESV_TUBE
 * folder under the app files directory.
 */
public class AudioRecorder {

    public void setListener(RecordingListener listener) {
        this.listener = listener;
    }

    public interface RecordingListener {
        void onSilence();
    }

    RecordingListener listener;


    private int bufferSize = 0;
    private AudioRecord audioRecord = null;
    private Thread recordingThread = null;
    /**
     * The recording thread polls this flag, and clearing it ends that thread's loop.
     */
    public boolean recording = false;

    // silence detection
    private long silenceStartMs = 0;
    private int loudChunkCount = 0;
    /**
     * Once a silent run lasts longer than this many milliseconds, its buffers are no longer
     * written to the file.
     */
    private int silenceThresholdMs = 200;



    private String fileName = "record.wav";

    public AudioRecorder() {
        // This size is used both for each read in recordLoop and for the copy buffer in
        // convertToWav.
        bufferSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    public void startRecording(String fileName) {

        this.fileName = fileName;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
            audioRecord.startRecording();
        // The flag is set before the thread starts so the loop does not exit on its first check.
        recording = true;

        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                recordLoop();
            }
        }, "AudioRecorder Thread");

        recordingThread.start();
    }

    /**
     * The flag is cleared, and the recording thread finishes its last read and write, before the
     * recorder is released. Conversion and temp-file deletion always run; if no temp file exists,
     * the conversion only logs the FileNotFoundException.
     */
    public void stopRecording() {
        if (null != audioRecord) {
            recording = false;
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
            audioRecord.release();

            audioRecord = null;
            recordingThread = null;

            // Resetting the count means a new session needs three fresh loud buffers before
            // onSilence can fire.
            loudChunkCount = 0;
        }

        // Conversion reads the temp file, so it must run before deleteTempFile.
        convertToWav(getTempPath(), getWavPath());
        deleteTempFile();
    }

    /**
     * fileName may contain subfolders, because mkdirs creates every missing level of the parent
     * path.
     */
    private String getWavPath() {
        String wavPath = getDataDir() + File.separator + "ESV_TUBE" + File.separator + fileName;

        File wavFile = new File(wavPath);
        File parentFolder = wavFile.getParentFile();
        if (!parentFolder.exists()) {
            parentFolder.mkdirs();
        }

        return wavPath;
    }

    public static String getDataDir() {
        return DictBoxApp.getApp().getFilesDir().getAbsolutePath();
    }

    /**
     * Both threads call this. It creates ESV_TUBE if needed and removes a record_temp.raw left
     * directly in the files directory. The returned path is inside ESV_TUBE.
     */
    private String getTempPath() {
        String root = getDataDir();

        // create a File object for the parent directory
        File mydir = new File(root, "ESV_TUBE");
        // have the object build the directory structure, if needed.
        if (!mydir.exists()) {
            mydir.mkdirs();
        }

        // delete a leftover temporary file in the data directory
        File audioFile = new File(root, "record_temp.raw");
        if (audioFile.exists()) {
            audioFile.delete();
        }

        return mydir.getAbsolutePath() + "/" + "record_temp.raw";
    }

    /**
     * Loud buffers are always written. Silent buffers are written only during the first
     * silenceThresholdMs of a pause, so long pauses are cut from the file.
     */
    private void recordLoop() {

        byte data[] = new byte[bufferSize];
        String filename = getTempPath();
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int read;
        // If the temp file could not be opened, the thread ends without reading any audio.
        if (null != os) {
            while (recording) {
                read = audioRecord.read(data, 0, bufferSize);
                if (AudioRecord.ERROR_INVALID_OPERATION != read) {
                    try {

                        if (findLoudIndex(data) > -1) { // loud
                            os.write(data);

                            // reset silent time
                            silenceStartMs = 0;
                            // Counts loud buffers since the last onSilence; onSilence needs at
                            // least three.
                            loudChunkCount++;

                        } else { // silence

                            // Zero means no silent run is in progress, so this records when the
                            // current run began.
                            if (silenceStartMs == 0) {
                                silenceStartMs = System.currentTimeMillis();
                            }

                            long silentTime = (System.currentTimeMillis() - silenceStartMs);
                            if (silenceStartMs != 0 && silentTime > silenceThresholdMs) {
                                // callback to detect finish recording
                                if (silentTime > 1000 && loudChunkCount >= 3) {
                                    // onSilence fires once a pause exceeds one second after at
                                    // least three loud buffers. Zeroing the count stops it firing
                                    // again until three more loud buffers arrive.
                                    loudChunkCount = 0;
                                    if (listener != null) {
                                        listener.onSilence();
                                    }
                                }

                            } else {
                                // The start of every pause is kept so short gaps between words
                                // stay in the recording.
                                os.write(data);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    short[] toShortArray(byte[] data) {
        short[] out = new short[data.length / 2]; // will drop last byte if odd number
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        // 16-bit PCM samples are little-endian, so bytes 0x10, 0x27 become 10000. Stereo channels
        // stay interleaved and are checked alike.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out);
        return out;
    }

    /**
     * Returns the index, counted in shorts rather than bytes or frames, of the first sample with
     * magnitude at least 2700. Returns -1 if there is none.
     */
    int findLoudIndex(byte[] data) {
        short[] out = toShortArray(data);

        int index = -1;
        for (short value: out) {
            index +=1;
            if (value >= 2700 || value <= -2700) {
                return index;
            }
        }

        return -1;
    }

    private void deleteTempFile() {
        new File(getTempPath()).delete();
    }

    private void convertToWav(String sourceFilePath, String destFilePath) {

        // This must match the rate passed to AudioRecord in startRecording, or playback speed will
        // be wrong.
        int audioSampleRate = 44100;

        byte data[] = new byte[bufferSize];
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(sourceFilePath);
            out = new FileOutputStream(destFilePath);

            // The raw file size becomes the data chunk length, and adding 36 gives the RIFF size,
            // which excludes the first 8 bytes. One second is 44100 × 4 = 176400 bytes, which
            // gives 176436.
            long totalAudioLen = in.getChannel().size();
            long totalDataLen = totalAudioLen + 36;

            // 16-bit stereo: 4 bytes per frame
            writeWavHeader(out, totalAudioLen, totalDataLen, audioSampleRate, 2,
                    audioSampleRate * 2 * 2);

            int read;
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the 44-byte RIFF/WAVE header to the given stream.
     *
     * @param out           The stream to write the header to
     * @param totalAudioLen The length of the audio stream in bytes
     * @param totalDataLen  The length of the data stream in bytes
     * @param audioSampleRate          The sample rate in hertz
     * @param channels      The number of channels (mono = 1, stereo = 2)
     * @param byteRate      The byte rate (sample rate * (bits per sample /
     *                      8) * channels)
     * @throws IOException
     */
    private void writeWavHeader(FileOutputStream out, long totalAudioLen,
                                long totalDataLen, long audioSampleRate, int channels, long byteRate)
            throws IOException {
        // Multi-byte fields are little-endian, low byte first. The masks keep only the low 32 bits
        // of each size.
        byte[] header = new byte[44];

        // RIFF
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // FileSize size in bytes (without 8 bytes for riff and
        // fileSize)
        header[4] = (byte) (totalDataLen & 0xff);
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        // WAVE
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // Format chunk marker
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // Length of format data as listed above
        header[16] = 16; // Length of Subchunk
        header[17] = 0; // Length of Subchunk

        header[18] = 0;

        header[19] = 0;

        // Type of format (1 is PCM) - 2 byte integer
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels; // Channels
        header[23] = 0;
        header[24] = (byte) (audioSampleRate & 0xff); // samplerate
        header[25] = (byte) ((audioSampleRate >> 8) & 0xff); // samplerate
        header[26] = (byte) ((audioSampleRate >> 16) & 0xff); // samplerate
        header[27] = (byte) ((audioSampleRate >> 24) & 0xff); // samplerate
        header[28] = (byte) (byteRate & 0xff); // byte rate
        header[29] = (byte) ((byteRate >> 8) & 0xff); // byte rate
        header[30] = (byte) ((byteRate >> 16) & 0xff); // byte rate
        header[31] = (byte) ((byteRate >> 24) & 0xff); // byte rate

        // These values are fixed for 16-bit stereo whatever channels says: 2 channels × 2 bytes
        // gives a block align of 4.
        header[32] = 4; // block align
        header[33] = 0;
        header[34] = 16; // bits per sample
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        // FileSize size in bytes (without 44 bytes for header)
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        out.write(header, 0, 44);
    }
}
