package util.common;

public class ColorUtil {

  public static int blendArgb(float fraction, int value, int value2) {
    int a1 = (value >> 24) & 0xff;
    int r1 = (value >> 16) & 0xff;
    int g1 = (value >> 8) & 0xff;
    int b1 = value & 0xff;

    int a2 = (value2 >> 24) & 0xff;
    int r2 = (value2 >> 16) & 0xff;
    int g2 = (value2 >> 8) & 0xff;
    int b2 = value2 & 0xff;

    return (a1 + (int) ((a2 - a1) * fraction)) << 24
        | (r1 + (int) ((r2 - r1) * fraction)) << 16
        | (g1 + (int) ((g2 - g1) * fraction)) << 8
        | (b1 + (int) (fraction * (b2 - b1)));
  }
}
