/*
 * Static helpers for file handling: creating, deleting, moving and checking files and directories,
 * formatting byte sizes and choosing an audio cache folder. The same class also holds a peak test
 * over an audio sample buffer. hasEnoughPeaks rejects buffers shorter than
 * AudioConstants.minCount, counts windowed peaks with countPeaks using AudioConstants.radius, and
 * compares that count with AudioConstants.ratio of the buffer size. deleteDirectory and deleteFile
 * call each other to empty a tree before removing it.
 */
package app.files;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;

public class FileUtils {
    /**
     * Throwing here keeps the class static-only, even if the constructor is reached through
     * reflection.
     */
    private FileUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 统计窗口内取值之和不少于窗口长度一半的点数
     *
     * @param radius 左右各取多少个点
     * @param peaks  音频频率数组
     */
    public static int countPeaks(int radius, LinkedList<Integer> peaks) {
        int peakCount = 0;// 峰值记数器
        // Each index gets a window of up to 2*radius+1 samples centred on it, cut short at either
        // end of the list.
        for (int index = 0; index < peaks.size(); index++) {
            int start = index - radius;
            int end = index + radius;
            // 窗口越界时截断到数组边界
            if (start < 0)
                start = 0;
            if (end > (peaks.size() - 1))
                end = peaks.size() - 1;
            // Half the window length rounded up: a full window with radius 2 spans 5 samples,
            // giving (4+2)/2 = 3; at index 0 it spans 0..2, giving (2+2)/2 = 2.
            int threshold = (end - start + 2) / 2;
            int mounts = 0;
            for (int i = start; i <= end; i++) {
                mounts += peaks.get(i);
            }
            // The window's sum is compared, not a count of non-zero entries, so one large value
            // can meet the threshold alone.
            if (mounts >= threshold) {
                peakCount++;
            }
        }
        return peakCount;
    }

    /**
     * 创建文件夹，已存在或创建成功返回true
     */
    public static boolean makeDirectory(String directory) {
        File file = new File(directory);
        if (!file.exists()) {// if directory is not exists, then create one
            // mkdir creates only the last path level, so a missing parent makes this return false.
            if (file.mkdir()) {
                return true;
            }
        } else {
            // Only existence is checked, so an existing regular file at this path also returns
            // true.
            return true;
        }
        return false;
    }

    /**
     * 新建文件，已存在或创建成功返回true
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {//文件不存在则创建文件
            //先创建文件的目录
            file.getParentFile().mkdirs();
            try {
                // A false result, meaning the file appeared meanwhile, is still treated as
                // success.
                file.createNewFile();
                // 新建文件
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 递归删除目录
     */
    public static void deleteDirectory(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles gives null on an I/O error; the directory is then left untouched.
                if (files == null) {
                    return;
                }
                for (File f : files) {
                    if (f.isFile()) {
                        deleteFile(f.getAbsolutePath());
                    } else if (f.isDirectory()) {
                        deleteDirectory(f);
                    }
                }
                // Removed after its children; delete fails silently if any child could not be
                // deleted.
                file.delete();
            }
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Short-circuits to false for a missing path or a directory, without attempting a delete.
        return file.exists() && file.isFile() && file.delete();
    }

    public static String formatSize(long size) {
        // "#.00" always prints two decimals and drops a leading zero, so 0 gives ".00B" and 1536
        // gives "1.50K".
        NumberFormat decimalFormat = new DecimalFormat("#.00");
        if (size < 1024)
            return decimalFormat.format((double) size) + "B";
        // Units step at 1024, 1024² and 1024³ bytes, so 1048576 gives "1.00M".
        if (size < 1048576)
            return decimalFormat.format((double) size / 1024) + "K";
        if (size < 1073741824)
            return decimalFormat.format((double) size / 1048576) + "M";
        return decimalFormat.format((double) size / 1073741824) + "G";
    }

    public static File getAudioCacheDir(Context context) {
        File cacheDir;
        // External cache is used only while external storage is mounted; if the chosen directory
        // is null, the method returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = context.getExternalCacheDir();
        else
            cacheDir = context.getCacheDir();
        // Only a File path is built; the directory itself is not created here.
        return cacheDir != null ? new File(cacheDir, "audio") : null;
    }

    public static boolean hasEnoughPeaks(LinkedList<Integer> mRingBuffer) {
        if (mRingBuffer.size() < AudioConstants.minCount)
            return false;
        int peakCount = countPeaks(AudioConstants.radius, mRingBuffer);
        // Example: a 10-sample buffer needs at least 6 windowed peaks (10 × 0.6 = 6.0).
        return peakCount >= mRingBuffer.size() * AudioConstants.ratio ;
    }

    public static boolean fileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath).exists();
        }
        return false;
    }

    public static boolean moveFile(File src, File dst) {
        // Files.move exists only from API 26; REPLACE_EXISTING overwrites dst, and any exception
        // becomes false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path sourcePath = src.toPath();
            Path targetPath = dst.toPath();
            try {
                Files.move(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            // Older devices use renameTo, which fails rather than copying when source and target
            // are on different file systems.
            return src.renameTo(dst);
        }
    }
}
