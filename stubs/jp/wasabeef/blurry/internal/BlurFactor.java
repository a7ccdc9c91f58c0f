// Stand-in for jp.wasabeef.blurry.internal.BlurFactor (Blurry 3.x, not served here): the size of
// the output and the blur radius.
package jp.wasabeef.blurry.internal;

public class BlurFactor {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
}
