/*
 * Holds layout settings: a fixed maximum length and scale, plus gravity and margin that can be
 * changed later. The margin starts at 0.
 */
package app.oauth;

public class LayoutSpec {
    public final int maxLength;
    public final float scale;
    public int gravity;
    public int margin;

    public LayoutSpec(int gravity, int maxLength, float scale) {
        this.gravity = gravity;
        this.maxLength = maxLength;
        this.scale = scale;
    }
}
