/*
 * Wraps the next response converter so that a body whose length is zero converts to null instead
 * of being parsed.
 */
package com.example.appcenter.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NullOnEmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, Object> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Passing this factory as the skip point makes Retrofit return the next factory's
        // converter, which is Gson in APIService. An unknown length of −1 still goes to that
        // converter.
        final Converter<ResponseBody, Object> nextResponseBodyConverter = retrofit.nextResponseBodyConverter(converterFactory(), type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // an empty body yields null instead of a parse error
                return value.contentLength() != 0L ? nextResponseBodyConverter.convert(value) : null;
            }
        };
    }

    public final NullOnEmptyConverterFactory converterFactory() {
        return this;
    }
}
