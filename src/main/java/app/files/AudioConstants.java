/*
 * Tuning values that FileUtils.hasEnoughPeaks uses to decide whether a sample buffer contains
 * sound.
 */
package app.files;

public class AudioConstants {
    /**
     * 采样点少于该数量时视为无效
     */
    public static final int minCount = 9;
    public static final int maxCount = 5;
    /**
     * 左右各扩展多少位
     */
    public static final int radius = 2;
    /**
     * 峰值点数达到采样点总数的该比例时认为有声音
     */
    public static final double ratio = 0.6;
}
