/*
 * Reads a whole response body as text, replaces every occurrence of one marker string with
 * another, then parses the result with a type-bound Jackson reader. The body is closed whether
 * parsing succeeds or throws.
 */
package net.melteria.draw.net;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.crypto.StringCipher;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Converter which uses Jackson to deserialize instances of class T from HTTP bodies.
 */
public class JacksonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

  public static final String REPLACE_FROM = StringCipher.decrypt("ExIXDQwXTxkPGgURABEIABBPHgQd");
  public static final String REPLACE_TO = StringCipher.decrypt("GQwJShERDw0PBAAZHgRPAAEV");

  private final ObjectReader reader;

  JacksonResponseBodyConverter(ObjectReader reader) {
    this.reader = reader;
  }

  /**
   * TextUtils.isEmpty covers both null and empty text, so replace is never called on null.
   */
  private String replaceMarkers(String body) {
    if (!TextUtils.isEmpty(body)) {
      return body.replace(REPLACE_FROM, REPLACE_TO);
    }
    return body;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    try {
      String body = value.string();

      // A failure in the replacement is only logged. Parsing then continues with the text as it
      // was before.
      try {
        body = replaceMarkers(body);
      } catch (Exception e) {
        e.printStackTrace();
      }

      MediaType mediaType = value.contentType();
      // Takes the charset from the Content-Type header, or UTF-8 when the header or its charset
      // parameter is absent.
      Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
      InputStream inputStream = new ByteArrayInputStream(body.getBytes());
      Reader inputStreamReader = new InputStreamReader(inputStream, charset);
      return reader.readValue(inputStreamReader);
    } finally {
      // value.string() has already consumed the body. Closing in finally releases it even when
      // readValue throws.
      value.close();
    }
  }
}
