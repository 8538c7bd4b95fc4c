package com.vb.mcpk.webservices;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services. The base URL is the system property "mcpk.api_url" when it is
 * set, else ServerConstants.API_URL; it must end with "/".
 */
public class ServiceGenerator {

    private static final int TIMEOUT_SECONDS = 30;

    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    public static <S> S createService(Class<S> serviceClass) {
        // Scalars comes first so Call<String> (pingUrl) gets the raw body; Gson handles the models.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("mcpk.api_url", ServerConstants.API_URL))
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
