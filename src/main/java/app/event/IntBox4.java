package app.event;

/**
 * Holds one public int, verCode, assigned by the constructor.
 */
public class IntBox4 {
    public int verCode;
    public IntBox4(int verCode) {
        this.verCode = verCode;
    }
}
