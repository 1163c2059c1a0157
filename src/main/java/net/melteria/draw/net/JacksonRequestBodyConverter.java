/*
 * Serializes an outgoing value to bytes with a type-bound Jackson writer and sends them as a
 * request body with one fixed media type.
 */
package net.melteria.draw.net;

import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;

import app.crypto.StringCipher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Converter which uses Jackson to serialize instances of class T to bytes.
 */
public class JacksonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  /**
   * Parsed once when the class loads from the StringCipher result, then reused for every body.
   */
  private static final MediaType MEDIA_TYPE = MediaType.parse(StringCipher.decrypt("EREeCAgTAB0HGw9fGgMOAF9BEwkIHAcEBE0lNShJWQ=="));
  private final ObjectWriter writer;

  JacksonRequestBodyConverter(ObjectWriter writer) {
    this.writer = writer;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    byte[] bytes = writer.writeValueAsBytes(value);
    return RequestBody.create(MEDIA_TYPE, bytes);
  }
}
