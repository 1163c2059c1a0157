/*
 * Declares the cloud-storage endpoints as GET calls that carry every argument in the query string.
 * hasSame sends a file's MD5 and size. uploadFile and uploadProduct send the file's metadata, its
 * fileUrl and a cover image with its width and height. deleteFiles and rename act on entries
 * picked by type, cate and id.
 */
package app.api;

import java.util.List;

import net.melteria.draw.model.cloud.UploadFileResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.cloud.CloudHasSameResult;
import net.melteria.draw.model.result.cloud.CreateFolderResult;

import retrofit2.http.GET;
import retrofit2.http.Query;
import http.ApiCall;

public interface CloudApi {
    @GET("api/cloud/hasSame")
    ApiCall<CloudHasSameResult> hasSame(
            @Query("userId") int userId,
            @Query("md5") String md5,
            @Query("fileSize") long fileSize);

    @GET("api/cloud/uploadFile")
    ApiCall<UploadFileResult> uploadFile(
            @Query("userId") int userId,
            @Query("cate") int cate,
            @Query("folderId") int folderId,
            @Query("md5") String md5,
            @Query("fileName") String fileName,
            @Query("fileSize") long fileSize,
            @Query("fileUrl") String fileUrl,
            @Query("coverUrl") String coverUrl,
            @Query("coverWidth") int coverWidth,
            @Query("coverHeight") int coverHeight,
            @Query("extParam") String extParam);

    /**
     * Takes the same eleven query parameters as uploadFile, but on a different path, and parses
     * the response as CreateFolderResult rather than UploadFileResult.
     */
    @GET("api/cloud/uploadProduct")
    ApiCall<CreateFolderResult> uploadProduct(
            @Query("userId") int userId,
            @Query("cate") int cate,
            @Query("folderId") int folderId,
            @Query("md5") String md5,
            @Query("fileName") String fileName,
            @Query("fileSize") long fileSize,
            @Query("fileUrl") String fileUrl,
            @Query("coverUrl") String coverUrl,
            @Query("coverWidth") int coverWidth,
            @Query("coverHeight") int coverHeight,
            @Query("extParam") String extParam);

    /**
     * Each id in the list becomes its own ids[] query parameter, so ids [3, 7] produce
     * ids[]=3&ids[]=7. The response is parsed into the same type as hasSame.
     */
    @GET("api/cloud/del")
    ApiCall<CloudHasSameResult> deleteFiles(
            @Query("userId") int userId,
            @Query("type") int type,
            @Query("cate") int cate,
            @Query("ids[]") List<Integer> ids);

    @GET("api/cloud/rename")
    ApiCall<ResultBase> rename(
            @Query("userId") int userId,
            @Query("type") int type,
            @Query("cate") int cate,
            @Query("id") int id,
            @Query("name") String name);
}
