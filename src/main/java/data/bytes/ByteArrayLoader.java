/*
 * Adapts in-memory byte arrays into Glide load data. Each factory's build creates a
 * ByteArrayLoader with an anonymous ByteDecoder for one target type. buildLoadData pairs a key for
 * the array with a ByteArrayFetcher, which decodes the array on the calling thread when Glide
 * calls loadData. The decoder is the only state the loader shares with its fetchers.
 */
package data.bytes;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Loads byte array models by converting them into the requested data type.
 *
 * @param <Data> The type of data produced from the byte array (InputStream, ByteBuffer).
 */
public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
  /**
   * Shared by every fetcher this loader creates; it fixes both the produced type and how bytes
   * become that type.
   */
  private final ByteDecoder<Data> decoder;

  public static class ByteBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {

    @Override
    @NonNull
    public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(new ByteDecoder<ByteBuffer>() {
        @Override
        public Class<ByteBuffer> getDataClass() {
          return ByteBuffer.class;
        }

        @Override
        public ByteBuffer decode(byte[] model) {
          // ByteBuffer.wrap shares the array rather than copying it, so later writes to the array
          // show through the buffer.
          return ByteBuffer.wrap(model);
        }
      });
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public static class InputStreamFactory implements ModelLoaderFactory<byte[], InputStream> {

    @Override
    @NonNull
    public ModelLoader<byte[], InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(new ByteDecoder<InputStream>() {
        @Override
        public Class<InputStream> getDataClass() {
          return InputStream.class;
        }

        @Override
        public InputStream decode(byte[] model) {
          // The stream reads straight from the array without copying it.
          return new ByteArrayInputStream(model);
        }
      });
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * getDataClass is reported through the fetcher's getDataClass, so it must name the type that
   * decode returns.
   */
  public interface ByteDecoder<Data> {
    Class<Data> getDataClass();
    Data decode(byte[] model);
  }

  public ByteArrayLoader(ByteDecoder<Data> converter) {
    this.decoder = converter;
  }

  @Override
  public LoadData<Data> buildLoadData(@NonNull byte[] model, int width, int height, @NonNull Options options) {
    // The key wraps the array instance, and Java arrays compare by identity, so two arrays with
    // equal contents give separate keys.
    return new LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, decoder));
  }

  @Override
  public boolean handles(@NonNull byte[] model) {
    // Every byte array is accepted, including an empty one.
    return true;
  }

  private static class ByteArrayFetcher<Data> implements com.bumptech.glide.load.data.DataFetcher<Data> {
    private final byte[] data;
    private final ByteDecoder<Data> decoder;

    ByteArrayFetcher(byte[] data, ByteDecoder<Data> decoder) {
      this.data = data;
      this.decoder = decoder;
    }

    @Override
    public void loadData(@NonNull Priority priority,
        @NonNull com.bumptech.glide.load.data.DataFetcher.DataCallback<? super Data> callback) {
      // The callback runs once, before loadData returns; onLoadFailed is never called.
      callback.onDataReady(decoder.decode(data));
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }

    @Override
    public void cancel() {
      // Do nothing.
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      return decoder.getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      // Reported as local because the bytes are already in memory.
      return DataSource.LOCAL;
    }
  }
}
