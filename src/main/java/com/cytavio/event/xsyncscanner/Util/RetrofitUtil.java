package com.cytavio.event.xsyncscanner.Util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;
import io.realm.RealmObject;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit instances on the server's base URL, which the system property xsyncscanner.api.url
 * sets (read each time a Retrofit is built).
 */
public class RetrofitUtil {

    public static final String API_URL_PROPERTY = "xsyncscanner.api.url";
    private static final String DEFAULT_API_URL = "http://localhost:8080/";

    private static String getBaseUrl() {
        return System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
    }

    /**
     * Gson for the Realm models: fields that RealmObject declares are skipped and a list of
     * RealmString is read from a plain string array.
     */
    public static Gson getGsonConfig() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .registerTypeAdapter(new TypeToken<RealmList<RealmString>>() {}.getType(), new RealmStringDeserializer())
                .create();
    }

    /**
     * Logs every request and response with its headers; bodies are left out, as the login's holds
     * the password.
     */
    public static Retrofit getLogRetrofit() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        return build(client, new Gson());
    }

    public static Retrofit getRetrofit() {
        return build(new OkHttpClient(), new Gson());
    }

    public static Retrofit getRetrofitByGsonConfig() {
        return build(new OkHttpClient(), getGsonConfig());
    }

    private static Retrofit build(OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
