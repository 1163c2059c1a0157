/*
 * Gradient history entry recording a start value and an end value with the stop index; only the
 * start value can be read back.
 */
package app.paint.gradient;

public class GradientValueStop extends GradientStop {
    private int startValue;
    private int endValue;

    public int getStartValue() {
        return startValue;
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }
}
