package net.melteria.draw.enums;

/**
 * How a draft came to be, for the statistics of created drafts.
 */
public enum DataStatisticCreateDraftType {
    /**
     * Send getValue(), not ordinal(): the numbers start at 1, one above the ordinals.
     */
    CREATE_NEW(1), IMPORT(2), COPY(3);

    private final int value;

    DataStatisticCreateDraftType(int value) {
        this.value = value;
    }

    /** The source code sent with a created-draft statistic. */
    public int getValue() {
        return value;
    }
}
