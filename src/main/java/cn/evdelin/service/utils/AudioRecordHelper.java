/*
 * Records a quarter second of microphone audio into a raw PCM file and reports a result code to an
 * ICheckRecordCallback. startRecording starts an AudioRecord and a writer thread, which copies the
 * recorder's data to the file while the volatile isRecording flag is true. A Runnable posted to
 * the main looper RECORD_DURATION later stops the recorder, which ends that loop. Another
 * background thread then joins the writer, runs the silence check on the file and posts the code
 * back to the main thread.
 */
package cn.evdelin.service.utils;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.evdelin.service.Logger;
import cn.evdelin.service.log.util.MediaTools2;
import cn.evdelin.service.manager.SipContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordHelper {
    private static final String TAG = "AudioRecordHelper";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Minimum buffer for 44100 Hz mono 16-bit input; the writer reads in chunks of this size.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
    private AudioRecord audioRecord;
    private volatile boolean isRecording;
    /**
     * Fixed name in the check-record directory, so each run replaces the previous recording.
     */
    private final String outputFilePath = new File(MediaTools2.getCheckRecordDir(SipContext.context), "recorded_audio.pcm").getAbsolutePath();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stop task of the latest start, kept so the next start can cancel it before it fires.
     */
    private Runnable pendingStop;
    /**
     * At 44100 samples per second and 2 bytes per mono sample, 250 ms is about 11025 samples or
     * 22050 bytes.
     */
    private static final long RECORD_DURATION = 250; // 录制时长，单位为毫秒

    public static AudioRecordHelper INSTANCE() {
        if (mHelper == null) {
            mHelper = new AudioRecordHelper();
        }
        return mHelper;
    }

    private static AudioRecordHelper mHelper;

    private AudioRecordHelper() {

    }

    private void printLog(String msg) {
        Logger.debug(TAG, "printLog: msg=" + msg);
    }

    private void resetFile() {
        if (TextUtils.isEmpty(outputFilePath)) {
            printLog("resetFile() called,outputFilePath为空");
            return;
        }

        File file = new File(outputFilePath);
        if (file.exists()) {
            boolean delete = file.delete();
            printLog("resetFile() called,file已存在,删除成功?=" + delete);
        } else {
            printLog("resetFile() called,file不存在");

        }
    }

    /**
     * Clearing isRecording lets the writer loop end; the recorder is then stopped, released and
     * nulled, so a repeat call does nothing.
     */
    private void stopRecording() {
        printLog("stopRecording");
        if (audioRecord != null) {
            isRecording = false;
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    @SuppressLint("MissingPermission")
    public void startRecording(ICheckRecordCallback callback) {
        try {
            printLog("startRecording(),开始录制声音");
            // Cancelling the old stop task and stopping any old recorder first keeps an earlier
            // run from cutting this one short.
            mHandler.removeCallbacks(pendingStop);
            stopRecording();// 停止之前的录制
            resetFile();
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, BUFFER_SIZE);


            audioRecord.startRecording();
            isRecording = true;
            Thread writer = new Thread(new AudioRecordThread());

            // Runs on the main thread after RECORD_DURATION. The stop happens before the file is
            // examined, and the analysis waits for the writer to finish.
            mHandler.postDelayed(pendingStop = () -> {
                printLog("startRecording(),停止录制声音");

                stopRecording();

                // Codes 2 (no path) and 3 (no file) are reported at once on the main thread.
                if (TextUtils.isEmpty(outputFilePath)) {
                    printLog("startRecording(),outputFilePath为空");

                    if (callback != null) {
                        callback.onResult(2);
                    }
                    return;

                }
                File file = new File(outputFilePath);
                if (!file.exists()) {
                    printLog("startRecording(),file不存在");

                    if (callback != null) {
                        callback.onResult(3);
                    }
                    return;

                }
                // The file analysis runs off the main thread. Results 0 and 1 are posted back to
                // the main thread, as is result 4 from this catch.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Joining the writer means its stream is closed and every byte is
                            // written before the file is analysed.
                            writer.join();
                            boolean audioFileSilent = PcmSilenceDetector.isAudioFileSilent(outputFilePath);
                            printLog("startRecording(),audioFileSilent=" + audioFileSilent);
                            // A silent file is reported as 1, and any other file as 0.
                            mHandler.post(() -> {
                                if (audioFileSilent) {
                                    if (callback != null) {
                                        callback.onResult(1);
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onResult(0);
                                    }
                                }
                            });

                        } catch (Exception e1) {
                            printLog("startRecording(),异常e1=" + e1.getMessage());
                            if (callback != null) {
                                mHandler.post(() -> callback.onResult(4));
                            }
                        }
                    }
                }.start();


            }, RECORD_DURATION);

            writer.start();
        } catch (Exception e2) {
            printLog("startRecording(),异常e2=" + e2.getMessage());
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            if (callback != null) {
                callback.onResult(4);
            }

        }


    }

    /**
     * Copies recorder data to the file until isRecording turns false; the finally closes the
     * stream so the joining thread sees a complete file.
     */
    private class AudioRecordThread implements Runnable {
        @Override
        public void run() {
            byte[] audioData = new byte[BUFFER_SIZE];

            FileOutputStream os = null;
            try {
                os = new FileOutputStream(outputFilePath);
                while (isRecording) {
                    int bytesRead = 0;
                    // Reads a local copy of the field, so a main-thread stop that nulls it between
                    // the check and the read cannot cause a null dereference; reads of zero or
                    // less are skipped.
                    AudioRecord record = audioRecord;
                    if (record != null) {
                        bytesRead = record.read(audioData, 0, audioData.length);
                        if (bytesRead > 0) {
                            os.write(audioData, 0, bytesRead);
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
