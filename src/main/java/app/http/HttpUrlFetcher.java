package app.http;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import net.melteria.draw.utils.FileHelper;

import app.util.FileUtils2;

import app.crypto.StringCipher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A DataFetcher that retrieves an {@link java.io.InputStream} for a URL.
 */
public class HttpUrlFetcher implements DataFetcher<InputStream>, Callback {
	
	private static final String TAG = StringCipher.decrypt("");
	private Call.Factory callFactory;
	private volatile Call call;
	private InputStream stream;
	private ResponseBody body;
	private DataFetcher.DataCallback<? super InputStream> callback;
	private app.http.CacheKeyUrl glideUrl;
	
	public HttpUrlFetcher(Call.Factory client, app.http.CacheKeyUrl glideUrl) {
		this.callFactory = client;
		this.glideUrl = glideUrl;
	}
	
	@NonNull
	@Override
	public Class<InputStream> getDataClass() {
		return InputStream.class;
	}
	
	@Override
	public void cleanup() {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			// Ignored
		}
		if (body != null) {
			body.close();
		}
		callback = null;
	}
	
	@NonNull
	@Override
	public DataSource getDataSource() {
		return DataSource.REMOTE;
	}
	
	@Override
	public void loadData(@NonNull Priority priority,
	                     @NonNull DataCallback<? super InputStream> callback) {
		Request.Builder requestBuilder = new Request.Builder().url(glideUrl.getSafeUrlString());
		for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
			String key = headerEntry.getKey();
			requestBuilder.addHeader(key, headerEntry.getValue());
		}
		Request request = requestBuilder.build();
		this.callback = callback;
		
		call = callFactory.newCall(request);
		call.enqueue(this);
	}
	
	@Override
	public void cancel() {
		Call local = call;
		if (local != null) {
			local.cancel();
		}
	}
	
	@Override
	public void onFailure(@NonNull Call call, @NonNull IOException e) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, StringCipher.decrypt(""), e);
		}
		DataFetcher.DataCallback<? super InputStream> local = callback;
		if (local != null) {
			local.onLoadFailed(e);
		}
	}
	
	@Override
	public void onResponse(@NonNull Call call, @NonNull Response response) {
		body = response.body();
		int code=response.code();
		final Headers headers = response.headers();
		Set<String> header_keys = headers.names();
		StringBuilder headers_sb = new StringBuilder();
		headers_sb.append("\n"+ StringCipher.decrypt("")+code);
		boolean CHECK=false;
		for (String string : header_keys) {
			String hdata=headers.get(string);
			if (StringCipher.decrypt("").equals(string)&&hdata!=null) {
				if(hdata.contains(StringCipher.decrypt(""))||hdata.contains(StringCipher.decrypt(""))||hdata.contains(StringCipher.decrypt(""))) {
					CHECK=true;
					try {
						code=Integer.parseInt(hdata);
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
			}
			headers_sb.append("\n"+string+StringCipher.decrypt("")+hdata);
		}
		File logfile=new File(FileHelper.getLogPath());
		if (logfile.exists()&&logfile.length()>1024*1024) {
			FileHelper.deleteFile(logfile.getPath());
		}
		FileUtils2.writeToFile(FileHelper.getLogPath(),headers_sb.toString(),true);
		if (response.isSuccessful()&&!CHECK) {
			long contentLength = Preconditions.checkNotNull(body).contentLength();
			stream = ContentLengthInputStream.obtain(body.byteStream(), contentLength);
			callback.onDataReady(stream);
		} else if(CHECK){
			callback.onLoadFailed(new HttpException(StringCipher.decrypt(""),code));
		}else {
			callback.onLoadFailed(new HttpException(response.message(), response.code()));
		}
	}
	
	
}
