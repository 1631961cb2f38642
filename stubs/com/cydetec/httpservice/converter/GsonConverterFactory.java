// Replaces the http service library's Gson converter (outside library), handing on to Retrofit's Gson converter.
package com.cydetec.httpservice.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
    private final Converter.Factory mDelegate;

    private GsonConverterFactory(Gson gson) {
        mDelegate = retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return mDelegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return mDelegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
