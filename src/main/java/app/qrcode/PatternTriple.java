package app.qrcode;

import com.google.zxing.qrcode.detector.FinderPattern;

public final class PatternTriple {
    private final FinderPattern first;
    private final FinderPattern second;
    private final FinderPattern third;

    public PatternTriple(FinderPattern[] centers) {
        this.first = centers[0];
        this.second = centers[1];
        this.third = centers[2];
    }

    public FinderPattern getFirst() {
        return first;
    }

    public FinderPattern getSecond() {
        return second;
    }

    public FinderPattern getThird() {
        return third;
    }
}
