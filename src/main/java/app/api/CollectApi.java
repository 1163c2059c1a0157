package app.api;

import net.melteria.draw.model.AddCollectsToFoldersModel;
import net.melteria.draw.model.BatchUnCollectModel;
import net.melteria.draw.model.CreateCollectionFolderModel;
import net.melteria.draw.model.DelCollectFolderModel;
import net.melteria.draw.model.MoveCollectsToFoldersModel;
import net.melteria.draw.model.RemoveCollectsFromFolderModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.collect.CollectFolderCreateResult;
import net.melteria.draw.model.result.collect.CollectFolderDetailResult;
import net.melteria.draw.model.result.collect.CollectFolderListResult;
import net.melteria.draw.model.result.collect.CollectListResult;
import net.melteria.draw.model.result.collect.CollectResult;

import o00ooOO0.o000OO00_2;
import o00ooOO0.o00O0_2;
import o00ooOO0.o00_2;
import o00ooOO0.o00oOoo_2;
import o00ooOO0.o0O0ooO_2;
import o00ooOO0.oo0o0O0_2;
import o00ooO0O.o0OOO0o_2;

/**
 * Paths here appear both with and without a leading slash. Each path is kept exactly as the server
 * expects it.
 */
public interface CollectApi {
    /**
     * 收藏
     */
    @o0O0ooO_2
    @o00O0_2("api/collect/collectV2")
    o0OOO0o_2<CollectResult> collect(@o00_2("userId") int userId,
                                                     @o00_2("workId") int workId,
                                                     @o00_2("from") int from,
                                                     @o00_2("view") int view,
                                                     @o00_2("type") int type);

    /**
     * Needs only the user and work ids, unlike collect, which also sends its origin fields.
     */
    @o0O0ooO_2
    @o00O0_2("api/collect/unCollect")
    o0OOO0o_2<CollectResult> unCollect(@o00_2("userId") int userId,
                                                       @o00_2("workId") int workId);

    /**
     * 获取收藏夹作品列表
     */
    @o00oOoo_2("api/collect/getUserCollectsV3")
    o0OOO0o_2<CollectListResult> getUserCollects(@oo0o0O0_2("userId") int userId,
                                                                 @oo0o0O0_2("pageIndex") String pageIndex,
                                                                 @oo0o0O0_2("pageSize") int pageSize,
                                                                 @oo0o0O0_2("folderId") int folderId);

    /**
     * The Java parameter is called pageIndex, but the server key is "pageNo".
     */
    @o00oOoo_2("/api/collect/getFolders")
    o0OOO0o_2<CollectFolderListResult> getFolders(@oo0o0O0_2("userId") int userId,
                                                                  @oo0o0O0_2("pageNo") int pageIndex,
                                                                  @oo0o0O0_2("pageSize") int pageSize,
                                                                  @oo0o0O0_2("showRecentlyCollected") boolean showRecentlyCollected);

    /**
     * The whole model object is sent as one argument, so its field names set what the server
     * receives.
     */
    @o00O0_2("/api/collect/removeCollectsFromFolder")
    o0OOO0o_2<ResultBase> removeCollectsFromFolder(@o000OO00_2 RemoveCollectsFromFolderModel model);

    /**
     * Takes a model holding many works, unlike unCollect, which removes one work at a time.
     */
    @o00O0_2("/api/collect/batchUnCollect")
    o0OOO0o_2<ResultBase> batchUnCollect(@o000OO00_2 BatchUnCollectModel model);

    /**
     * Uses the key "pageIndex" as an int, while getFolders uses "pageNo" for its page number.
     */
    @o00oOoo_2("/api/collect/getFolderDetailWithCollectList")
    o0OOO0o_2<CollectFolderDetailResult> getFolderDetail(@oo0o0O0_2("userId") int userId,
                                                                  @oo0o0O0_2("folderId") int folderId,
                                                                  @oo0o0O0_2("pageIndex") int pageIndex,
                                                                  @oo0o0O0_2("pageSize") int pageSize);

    @o00O0_2("/api/collect/deleteFolder")
    o0OOO0o_2<ResultBase> deleteFolder(@o000OO00_2 DelCollectFolderModel model);

    /**
     * The returned CollectFolderCreateResult is what callers read to get the saved folder.
     */
    @o00O0_2("/api/collect/saveFolder")
    o0OOO0o_2<CollectFolderCreateResult> saveFolder(@o000OO00_2 CreateCollectionFolderModel model);

    /**
     * Moves collects between folders. addCollectsToFolders below takes a different model.
     */
    @o00O0_2("/api/collect/moveCollectsToFolders")
    o0OOO0o_2<ResultBase> moveCollectsToFolders(@o000OO00_2 MoveCollectsToFoldersModel model);

    @o00O0_2("/api/collect/addCollectsToFolders")
    o0OOO0o_2<ResultBase> addCollectsToFolders(@o000OO00_2 AddCollectsToFoldersModel model);
}
