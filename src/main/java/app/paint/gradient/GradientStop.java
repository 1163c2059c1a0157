/*
 * Base gradient history entry holding a stop index, which is -1 until set.
 */
package app.paint.gradient;

public class GradientStop {

    private int index = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
