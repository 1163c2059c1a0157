package net.melteria.draw.enums;

/**
 * What to do once a pending step (a permission, a login, a check) is done; screens keep its ordinal.
 */
public enum NextStepType {
    /**
     * Screens keep the ordinal, so add new values at the end. Reordering changes what a kept
     * number means.
     */
    NONE, DEFAULT, NEW_DRAW, MULTI_DRAW, LOCAL_DRAFT, REPLAY, SHARE, BACKGROUND, STORAGE, STORAGE_PERMISSION,
    WECHAT_LOGIN, SMS_SEND, FACE_VERIFY, COURSE, DRAW_IDEA, MORE
}
