/*
 * Decides whether an audio file is silent by decoding its first audio track with MediaExtractor
 * and MediaCodec and testing each decoded 16-bit sample against a fixed amplitude threshold. An
 * empty path, a missing file, an unreadable source, an absent audio track or a decoder that cannot
 * be created all return false, the same answer as audible audio.
 */
package cn.evdelin.service.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioSilenceDetector {
    private static final String TAG = "AudioSilenceDetector";
    /**
     * Fraction of full scale: against 32767, a sample counts as sound once its magnitude passes
     * about 327.7, so 300 stays silent and 400 does not.
     */
    private static final float THRESHOLD = 0.01f;

    private static boolean checkIfSilent(final ByteBuffer buffer) {
        // Samples are read as shorts in native byte order; the first loud one returns false, and
        // an empty buffer counts as silent.
        buffer.order(ByteOrder.nativeOrder());
        while (buffer.hasRemaining()) {
            final short sample = buffer.getShort();
            if (Math.abs(sample / (float) Short.MAX_VALUE) > THRESHOLD) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAudioFileSilent(String filePath) {

        Log.d(TAG, "isAudioFileSilent() called with: filePath = [" + filePath + "]");
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        Log.d(TAG, "isAudioFileSilent() called with: file.exists() = [" + (file.exists()) + "]");

        if (!file.exists()) {
            return false;
        }

        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            return false;
        }

        // Only the first track whose MIME type starts with "audio/" is decoded.
        int audioTrackIndex = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                audioTrackIndex = i;
                break;
            }
        }

        if (audioTrackIndex == -1) {
            Log.e(TAG, "No audio track found in file");
            extractor.release();
            return false;
        }

        extractor.selectTrack(audioTrackIndex);
        MediaFormat format = extractor.getTrackFormat(audioTrackIndex);
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            return false;
        }
        // From here the finally releases the codec and the extractor on every exit; exceptions
        // from configure or decoding still reach the caller.
        try {
        codec.configure(format, null, null, 0);
        codec.start();

        boolean isSilent = true;
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean isEOS = false;
        boolean inputEOS = false;

        while (!isEOS) {
            if (!inputEOS) {
                // Both dequeue calls wait at most 10000 microseconds, so the loop alternates
                // between feeding input and draining output.
                int inputBufferId = codec.dequeueInputBuffer(10000);
                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferId];
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    // A negative size means the extractor has no more data, so an empty buffer
                    // flagged END_OF_STREAM is queued to make the decoder flush.
                    if (sampleSize < 0) {
                        codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEOS = true;
                    } else {
                        codec.queueInputBuffer(inputBufferId, 0, sampleSize, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }

            int outputBufferId = codec.dequeueOutputBuffer(info, 10000);
            if (outputBufferId >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferId];
                // Bounds come from BufferInfo so that only the valid decoded bytes are scanned.
                outputBuffer.position(info.offset);
                outputBuffer.limit(info.offset + info.size);
                // After one loud buffer, no more buffers are scanned, but decoding continues until
                // end of stream reaches the output.
                if (isSilent && !checkIfSilent(outputBuffer)) {
                    isSilent = false;
                }
                codec.releaseOutputBuffer(outputBufferId, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isEOS = true;
                }
            } else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            }
        }

        codec.stop();

        return isSilent;
        } finally {
            codec.release();
            extractor.release();
        }
    }


}
