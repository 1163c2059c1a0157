/*
 * Each constant carries a fixed code, 1 to 3, that getValue returns for the record.
 */
package net.melteria.draw.enums;

/**
 * Kinds of drawing statistics records.
 */
public enum DataStatisticType {
    CREATE(1), REOPEN(2), DRAW(3);

    private final int value;

    DataStatisticType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
