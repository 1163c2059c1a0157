package net.melteria.draw.enums;

/**
 * Kinds of browse-track records.
 */
public enum BussinessTrackType {
    STAY_TIME
}
