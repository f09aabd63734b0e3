/*
 * Builds one shared Retrofit instance that sends requests to URL through an OkHttp client, which
 * logs each call, and that decodes response bodies with Jackson. The instance is created on the
 * first getClient call and reused after that. The RxJava 2 adapter lets service interfaces such as
 * CinemappServerRest return Observables instead of Call objects.
 */
package com.teltaza.moviemapp.moviemapp.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class CinemappServerClient {
    public static final String URL = "http://api-server.example/";
    /**
     * Stays null until the first getClient call builds the instance.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BASIC logs the request line and the response status, time and size, but no headers
            // or bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging);

            SimpleModule simpleModule = new SimpleModule();

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.registerModule(simpleModule);

            // Interface paths that start with a slash, such as /search, resolve against the root
            // of this base URL.
            retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(URL)
                    .client(httpClient.build())
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build();
        }
        return retrofit;
    }
}
