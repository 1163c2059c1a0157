package net.melteria.draw.enums;

/**
 * How a draft came to be, for the statistics of created drafts.
 */
public enum DataStatisticCreateDraftType {
    CREATE_NEW, IMPORT, COPY
}
