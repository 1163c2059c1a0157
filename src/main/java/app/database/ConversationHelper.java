package app.database;

import android.text.TextUtils;

import java.util.ArrayList;

import net.melteria.draw.model.PublishDrafts;
import net.melteria.draw.model.PublishDrafts.PublishDraftItem;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;

public class ConversationHelper {

    // 单例操作
    private static volatile ConversationHelper instance;

    public static ConversationHelper getInstance() {
        if (instance == null) {
            synchronized (ConversationHelper.class) {
                if (instance == null) {
                    instance = new ConversationHelper();
                }
            }
        }
        return instance;
    }


    private ConversationHelper() {
        drafts = JsonUtils.readJson(FileHelper.getDraftPath(), PublishDrafts.class);
        if (drafts == null) {
            drafts = new PublishDrafts();
            drafts.setAllDrafts(new ArrayList<PublishDraftItem>());
        }
        if (drafts.getAllDrafts() == null) {
            drafts.setAllDrafts(new ArrayList<PublishDraftItem>());
        }
    }

    private PublishDrafts drafts;

    /**
     * 删除草稿
     */
    public synchronized void removeDraft(String userId) {
        if (TextUtils.isEmpty(userId)) return;

        PublishDraftItem item = null;
        for (PublishDraftItem _item : drafts.getAllDrafts()) {
            if (userId.equals(_item.getWorkId())) {
                item = _item;
                break;
            }
        }

        if (item != null) {
            drafts.getAllDrafts().remove(item);
            JsonUtils.writeJson(FileHelper.getDraftPath(), drafts);
        }
    }

    /**
     * 获取草稿
     */
    public synchronized String getDraftContent(String userId) {
        if (TextUtils.isEmpty(userId)) return "";

        for (PublishDraftItem _item : drafts.getAllDrafts()) {
            if (userId.equals(_item.getWorkId())) {
                return _item.getContent();
            }
        }
        return "";
    }

    /**
     * 获取草稿的本地图片路径
     */
    public synchronized ArrayList<String> getDraftImagePaths(String userId) {
        if (TextUtils.isEmpty(userId)) return null;

        for (PublishDraftItem _item : drafts.getAllDrafts()) {
            if (userId.equals(_item.getWorkId())) {
                return _item.getLocalImgPaths();
            }
        }
        return null;
    }

    /**
     * 保存草稿
     */
    public synchronized void saveDraft(String userId, String content, ArrayList<String> localImgPaths) {
        if (TextUtils.isEmpty(userId)) return;
        if (TextUtils.isEmpty(content) && (localImgPaths == null || localImgPaths.size() == 0)) {
            removeDraft(userId);
            return;
        }

        PublishDraftItem item = null;
        for (PublishDraftItem _item : drafts.getAllDrafts()) {
            if (userId.equals(_item.getWorkId())) {
                item = _item;
                break;
            }
        }

        if (item == null) {
            item = new PublishDraftItem();
            drafts.getAllDrafts().add(item);
        }

        item.setWorkId(userId);
        item.setContent(content);
        item.setSaveTime(System.currentTimeMillis());
        item.setLocalImgPaths(localImgPaths);
        JsonUtils.writeJson(FileHelper.getDraftPath(), drafts);
    }
}
