/*
 * Gives Retrofit a response body converter that turns any declared return type into a Jackson
 * JavaType and reads the body with the mapper from JsonUtils. Request bodies are not handled here,
 * so Retrofit looks to other factories for them.
 */
package com.ralbelio.cloudoa.net;

import com.ralbelio.base.utils.network.jsonpaser.JsonUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

/**
 * Reads the server's JSON replies for Retrofit with the mapper the rest of the app uses.
 */
public class JacksonAslConverterFactory extends Converter.Factory {
    private final ObjectMapper mMapper = JsonUtils.createObjectMapper();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type is resolved once per converter, so generic return types keep their parameters
        // when the body is read.
        final JavaType javaType = TypeFactory.defaultInstance().constructType(type);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return mMapper.readValue(value.charStream(), javaType);
                } finally {
                    // Closing in finally releases the body whether parsing succeeds or throws.
                    value.close();
                }
            }
        };
    }
}
