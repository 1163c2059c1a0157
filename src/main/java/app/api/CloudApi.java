package app.api;

import java.util.List;

import net.melteria.draw.model.cloud.UploadFileResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.cloud.CloudHasSameResult;
import net.melteria.draw.model.result.cloud.CreateFolderResult;

import o00ooOO0.o00oOoo_2;
import o00ooOO0.oo0o0O0_2;
import o00ooO0O.o0OOO0o_2;

public interface CloudApi {
    /**
     * Asks whether a file with this md5 and size is already stored, so an upload can be skipped.
     */
    @o00oOoo_2("api/cloud/hasSame")
    o0OOO0o_2<CloudHasSameResult> hasSame(
            @oo0o0O0_2("userId") int userId,
            @oo0o0O0_2("md5") String md5,
            @oo0o0O0_2("fileSize") long fileSize);

    /**
     * Registers a file already placed at fileUrl. The md5 and fileSize should match what hasSame
     * was asked about.
     */
    @o00oOoo_2("api/cloud/uploadFile")
    o0OOO0o_2<UploadFileResult> uploadFile(
            @oo0o0O0_2("userId") int userId,
            @oo0o0O0_2("cate") int cate,
            @oo0o0O0_2("folderId") int folderId,
            @oo0o0O0_2("md5") String md5,
            @oo0o0O0_2("fileName") String fileName,
            @oo0o0O0_2("fileSize") long fileSize,
            @oo0o0O0_2("fileUrl") String fileUrl,
            @oo0o0O0_2("coverUrl") String coverUrl,
            @oo0o0O0_2("coverWidth") int coverWidth,
            @oo0o0O0_2("coverHeight") int coverHeight,
            @oo0o0O0_2("extParam") String extParam);

    /**
     * Takes the same arguments as uploadFile but returns a CreateFolderResult, so callers must
     * read that result type.
     */
    @o00oOoo_2("api/cloud/uploadProduct")
    o0OOO0o_2<CreateFolderResult> uploadProduct(
            @oo0o0O0_2("userId") int userId,
            @oo0o0O0_2("cate") int cate,
            @oo0o0O0_2("folderId") int folderId,
            @oo0o0O0_2("md5") String md5,
            @oo0o0O0_2("fileName") String fileName,
            @oo0o0O0_2("fileSize") long fileSize,
            @oo0o0O0_2("fileUrl") String fileUrl,
            @oo0o0O0_2("coverUrl") String coverUrl,
            @oo0o0O0_2("coverWidth") int coverWidth,
            @oo0o0O0_2("coverHeight") int coverHeight,
            @oo0o0O0_2("extParam") String extParam);

    /**
     * The key "ids[]" carries the list under one bracketed name, and each id is sent as a separate
     * value. An empty list sends no ids.
     */
    @o00oOoo_2("api/cloud/del")
    o0OOO0o_2<CloudHasSameResult> deleteFiles(
            @oo0o0O0_2("userId") int userId,
            @oo0o0O0_2("type") int type,
            @oo0o0O0_2("cate") int cate,
            @oo0o0O0_2("ids[]") List<Integer> ids);

    /**
     * The type and cate values select what id refers to, so they must match the values used when
     * the item was listed.
     */
    @o00oOoo_2("api/cloud/rename")
    o0OOO0o_2<ResultBase> rename(
            @oo0o0O0_2("userId") int userId,
            @oo0o0O0_2("type") int type,
            @oo0o0O0_2("cate") int cate,
            @oo0o0O0_2("id") int id,
            @oo0o0O0_2("name") String name);
}
