package app.baidu.cloud;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.melteria.draw.model.baidu.CreateResponse;
import net.melteria.draw.model.baidu.PreCreateResponse;
import net.melteria.draw.model.baidu.Superfile2UploadResponse;
import net.melteria.draw.utils.JsonUtils;

import app.log.Logger;

import app.cloud.CreateCallback;

import app.crypto.StringCipher;

import org.json.JSONArray;

public class FileUploader {

    private final String logTag = StringCipher.decrypt("");
    private String remotePath;
    private String fileName;
    private String localPath;
    private int blockSize;
    private Timer progressTimer;
    private List<String> blockMd5s = new ArrayList<>();

    private long uploadedBytes = 0;
    private long chunkUploaded = 0;
    private long baseProgress = 0;

    PreCreateResponse preCreate(int block_size) throws Exception {
        blockMd5s = HttpHelper.chunkMd5s(localPath, blockSize);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + blockMd5s.toString());

        String requestUrl = StringCipher.decrypt("") + URLEncoder.encode(remotePath, StringCipher.decrypt(""));

        JSONArray blockMd5sJsonArray = new JSONArray(blockMd5s);
        String blockMd5sJson = blockMd5sJsonArray.toString();

        String result = HttpHelper.post(requestUrl,
                StringCipher.decrypt("") + URLEncoder.encode(fileName, StringCipher.decrypt("")) + StringCipher.decrypt("") + new File(localPath).length() + StringCipher.decrypt("") + blockMd5sJson + StringCipher.decrypt("") + block_size,
                new HashMap<>());

        if (TextUtils.isEmpty(result)) return null;
        return JsonUtils.parseObject(PreCreateResponse.class, result);
    }

    CreateResponse create(int block_size, int uploadId, String name) throws Exception {
        String requestUrl = StringCipher.decrypt("") + URLEncoder.encode(remotePath, StringCipher.decrypt(""));

        JSONArray blockMd5sJsonArray = new JSONArray(blockMd5s);
        String blockMd5sJson = blockMd5sJsonArray.toString();

        String params = StringCipher.decrypt("") + block_size +
                StringCipher.decrypt("") + URLEncoder.encode(fileName, StringCipher.decrypt("")) +
                StringCipher.decrypt("") + blockMd5sJson +
                StringCipher.decrypt("") + uploadId +
                StringCipher.decrypt("") + URLEncoder.encode(name, StringCipher.decrypt(""));
        if (!TextUtils.isEmpty(localPath)) {
            params = params + StringCipher.decrypt("") + new File(localPath).length();
        }

        String result = HttpHelper.post(requestUrl,
                params,
                new HashMap<>());

        if (TextUtils.isEmpty(result)) return null;
        return JsonUtils.parseObject(CreateResponse.class, result);
    }

    public Timer getProgressTimer() {
        return progressTimer;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setBaseProgress(long baseProgress) {
        this.baseProgress = baseProgress;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    // 返回失败的分片序号；响应为空时记为 10000
    ArrayList<Integer> uploadChunks(String uploadId, Handler handler, CreateCallback callback) throws Exception {
        ArrayList<Integer> failedBlocks = new ArrayList<>();

        String partseq_url = StringCipher.decrypt("") + URLEncoder.encode(remotePath, StringCipher.decrypt(""))
                + StringCipher.decrypt("") + URLEncoder.encode(fileName, StringCipher.decrypt("")) + StringCipher.decrypt("") + URLEncoder.encode(uploadId, StringCipher.decrypt(""));
        try (RandomAccessFile oFile = new RandomAccessFile(new File(localPath), StringCipher.decrypt(""))) {
            long fileLen = oFile.length();

            int blockCount = (int) Math.ceil((double) fileLen / (double) blockSize);

            uploadedBytes = 0;
            if (handler != null) {
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                // 每秒向 handler 发送一次已上传字节数
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (HttpHelper.cancelled) {
                            progressTimer.cancel();
                            progressTimer = null;
                        } else {
                            Message msg = new Message();
                            msg.what = 234;
                            msg.obj = baseProgress + uploadedBytes + chunkUploaded;
                            handler.sendMessage(msg);
                        }
                    }
                }, 0, 1000);
            }
            Logger.log(logTag, StringCipher.decrypt("") + blockCount);
            for (int i = 0; i < blockCount; i++) {
                chunkUploaded = 0;
                long offset = (long) i * blockSize;
                int size = (int) Math.min(blockSize, fileLen - offset);
                byte[] buffer = new byte[size];
                oFile.seek(offset);
                oFile.read(buffer);

                String md5 = HttpHelper.md5(buffer);
                Logger.log(logTag, StringCipher.decrypt("") + i + StringCipher.decrypt("") + blockCount + StringCipher.decrypt("") + md5 + StringCipher.decrypt("") + size + StringCipher.decrypt("") + blockSize);
                Map<String, String> header = new HashMap<>();
                header.put(StringCipher.decrypt(""), String.valueOf(size));

                String result = HttpHelper.uploadPart(partseq_url + StringCipher.decrypt("") + i, buffer, new HashMap<>(), new HttpHelper.ProgressListener() {
                    @Override
                    public void onProgress(long progress) {
                        chunkUploaded = progress;
                        if (callback != null) {
                            callback.onProgress(baseProgress + uploadedBytes + chunkUploaded, 0);
                        }
                    }
                });

                uploadedBytes += chunkUploaded;

                if (TextUtils.isEmpty(result)) {
                    failedBlocks.add(10000);
                    break;
                }
                Superfile2UploadResponse superfile2UploadResponse = JsonUtils.parseObject(Superfile2UploadResponse.class, result);
                Logger.log(logTag, StringCipher.decrypt("") + i + StringCipher.decrypt("") + superfile2UploadResponse.toString());
                if (superfile2UploadResponse.getErrno() != 0 || !superfile2UploadResponse.getMd5().equals(md5)) {
                    failedBlocks.add(i);
                    break;
                }
            }
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        return failedBlocks;
    }
}
