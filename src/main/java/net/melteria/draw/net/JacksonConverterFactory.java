/*
 * Plugs Jackson into Retrofit. The factory holds one ObjectMapper. For each request or response
 * type Retrofit asks about, it builds a writer or reader bound to that exact type and wraps it in
 * the matching converter. Instances come only from the static methods, because the constructor is
 * private.
 */
package net.melteria.draw.net;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.crypto.StringCipher;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses Jackson.
 */
public class JacksonConverterFactory extends Converter.Factory {
  /**
   * Create an instance using a default {@link ObjectMapper} instance for conversion.
   */
  public static JacksonConverterFactory create() {
    return createWithMapper(new ObjectMapper());
  }

  /**
   * Create an instance using {@code mapper} for conversion.
   */
  public static JacksonConverterFactory createWithMapper(ObjectMapper mapper) {
    // A null mapper is rejected at setup rather than failing on the first conversion.
    if (mapper == null) throw new NullPointerException(StringCipher.decrypt("HQAeFAQCQVRTVA8FHBw="));
    return new JacksonConverterFactory(mapper);
  }

  private final ObjectMapper mapper;

  private JacksonConverterFactory(ObjectMapper mapper) {
    this.mapper = mapper;
  }

  /**
   * Never returns null, so it claims every request body type. The full generic Type is resolved,
   * so a List<Integer> parameter gets a writer for that parameterized type.
   */
  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                       Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    JavaType javaType = mapper.getTypeFactory().constructType(type);
    ObjectWriter writer = mapper.writerFor(javaType);
    return new JacksonRequestBodyConverter<>(writer);
  }

  /**
   * Also never returns null, so Retrofit consults no later factory for response bodies.
   */
  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                         Retrofit retrofit) {
    JavaType javaType = mapper.getTypeFactory().constructType(type);
    ObjectReader reader = mapper.readerFor(javaType);
    return new JacksonResponseBodyConverter<>(reader);
  }

}
