package net.melteria.draw.enums;

/**
 * Sizes of an avatar with its pendant frame (HeadPendantView picks the box, avatar and badge
 * sizes from it).
 */
public enum HeadPendantSize {
    DEFAULT, PREVIEW, MEDIUM, SMALL, COMMENT
}
