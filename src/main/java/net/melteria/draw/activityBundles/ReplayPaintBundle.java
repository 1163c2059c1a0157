/*
 * Carries the replay screen's arguments across an intent. A sender fills the fields through
 * setters and calls toBundle; a receiver calls restoreFrom on the Bundle and reads the fields back
 * through getters. Every key that toBundle writes is read back by restoreFrom, each into the same
 * field it came from.
 */
package net.melteria.draw.activityBundles;

import android.os.Bundle;

import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Picture;

/**
 * What the replay screen replays, handed over in its intent as a Bundle: a local draft (by folder name)
 * or a published picture with its author.
 */
public class ReplayPaintBundle {
    public enum ReplayType {
        DRAFT, PICTURE
    }

    /**
     * Keys shared by toBundle and restoreFrom; renaming one on only one side loses that field on
     * restore.
     */
    private static final String KEY_TYPE = "replay_type";
    private static final String KEY_FOLDER = "folder_name";
    private static final String KEY_FROM_DRAFT = "from_draft";
    private static final String KEY_PICTURE = "picture";
    private static final String KEY_USER = "user";
    private static final String KEY_MULTI_PLAYER = "multi_player";
    private static final String KEY_VIP = "vip";
    private static final String KEY_WORK_ID = "work_id";
    private static final String KEY_PRIVACY = "privacy_level";

    /**
     * DRAFT until set, so a bundle built without setReplayType restores as a draft replay.
     */
    private ReplayType replayType = ReplayType.DRAFT;
    private String folderName;
    private boolean fromDraft;
    private Picture picture;
    private BaseUser user;
    private boolean multiPlayer;
    private boolean vip;
    private String workId;
    private int privacyLevel;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The type travels as its ordinal, so reordering ReplayType changes what a stored bundle
        // restores to; today ordinal 1 is PICTURE.
        bundle.putInt(KEY_TYPE, replayType.ordinal());
        bundle.putString(KEY_FOLDER, folderName);
        bundle.putBoolean(KEY_FROM_DRAFT, fromDraft);
        // Picture and BaseUser go in as Parcelables; a null value is stored as null and comes back
        // as null.
        bundle.putParcelable(KEY_PICTURE, picture);
        bundle.putParcelable(KEY_USER, user);
        bundle.putBoolean(KEY_MULTI_PLAYER, multiPlayer);
        bundle.putBoolean(KEY_VIP, vip);
        bundle.putString(KEY_WORK_ID, workId);
        bundle.putInt(KEY_PRIVACY, privacyLevel);
        return bundle;
    }

    public void restoreFrom(Bundle bundle) {
        // A null bundle leaves every field as it was, including the DRAFT default.
        if (bundle == null) {
            return;
        }
        // A missing type key reads as 0, which is DRAFT.
        replayType = ReplayType.values()[bundle.getInt(KEY_TYPE, 0)];
        folderName = bundle.getString(KEY_FOLDER);
        // Missing booleans read as false and a missing privacy level as 0.
        fromDraft = bundle.getBoolean(KEY_FROM_DRAFT);
        picture = bundle.getParcelable(KEY_PICTURE);
        user = bundle.getParcelable(KEY_USER);
        multiPlayer = bundle.getBoolean(KEY_MULTI_PLAYER);
        vip = bundle.getBoolean(KEY_VIP);
        workId = bundle.getString(KEY_WORK_ID);
        privacyLevel = bundle.getInt(KEY_PRIVACY);
    }

    public ReplayType getReplayType() {
        return replayType;
    }

    public void setReplayType(ReplayType replayType) {
        this.replayType = replayType;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * fromDraft has no getter in this class; it is read back only through the Bundle key.
     */
    public void setFromDraft(boolean fromDraft) {
        this.fromDraft = fromDraft;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public boolean isMultiPlayer() {
        return multiPlayer;
    }

    public void setMultiPlayer(boolean multiPlayer) {
        this.multiPlayer = multiPlayer;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public int getPrivacyLevel() {
        return privacyLevel;
    }

    public void setPrivacyLevel(int privacyLevel) {
        this.privacyLevel = privacyLevel;
    }
}
