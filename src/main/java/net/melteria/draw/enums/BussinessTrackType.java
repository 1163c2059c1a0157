package net.melteria.draw.enums;

/**
 * Kinds of browse-track records, with the action number the server takes.
 */
public enum BussinessTrackType {
    /**
     * The server takes the number, not the name or the ordinal.
     */
    STAY_TIME(1);

    private final int value;

    BussinessTrackType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
