package http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private ProgressListener listener;

    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override public MediaType contentType() {
        return this.body.contentType();
    }

    @Override public long contentLength() {
        return this.body.contentLength();
    }
    @Override public BufferedSource source() {
        if (null == this.bufferedSource) {
            this.bufferedSource = Okio.buffer(wrapSource(this.body.source()));
        }
        return this.bufferedSource;
    }

    private Source wrapSource(Source source){
        return new ForwardingSource(source){
            long bytesRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytes = super.read(sink, byteCount);
                bytesRead += (-1 != bytes ? bytes : 0L);
                if (null != listener) {
                    listener.onProgress(bytesRead, body.contentLength(), -1 == bytes);
                }
                return bytes;
            }
        };
    }

    public interface ProgressListener {
        void onProgress(long current, long total, boolean finished);
    }
}
