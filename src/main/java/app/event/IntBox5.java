package app.event;

/**
 * Holds one public int, auId, assigned by the constructor.
 */
public class IntBox5 {
    public int auId;
    public IntBox5(int auId) {
        this.auId = auId;
    }

}
