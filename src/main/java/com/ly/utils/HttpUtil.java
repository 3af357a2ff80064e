/*
 * Builds three shared Retrofit instances once, in the static initialiser, and hands out service
 * proxies from them. Common and manage share one OkHttp client whose network interceptor adds an
 * X-APP-AUTHORIZATION header on every request and an X-APP-TOKEN header whenever the application
 * holds a token. The security instance points at the same base URL as common but uses a second
 * client without those headers. Both clients log full bodies through OkHttpLogger, allow two
 * minutes to connect and read, and do not retry failed connections.
 */
package com.ly.utils;

import com.ly.base.BaseApplication;
import com.ly.base.HttpAccessConstant;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class HttpUtil {

    private static Logger logger = LoggerFactory.getLogger(HttpUtil.class);

    private static Retrofit retrofit_common;
    private static Retrofit retrofit_security;
    private static Retrofit retrofit_manage;

    static {
        // Runs as a network interceptor, so the head string is produced fresh for each network
        // request, including redirects and follow-ups.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request()
                        .newBuilder();
                String headString = HttpAccessConstant.getNewHeadString();
                builder.addHeader("X-APP-AUTHORIZATION", headString);
                // The token is read on every request, so logging in or out takes effect without
                // rebuilding the clients; a null or empty token leaves the header off.
                if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenId())) {
                    L.d("*************************");
                    L.d("****** token: present **********");
                    L.d("*************************");
                    builder.addHeader("X-APP-TOKEN",
                            BaseApplication.getInstance()
                                    .getTokenId());
                }
                Request request = builder.build();
                Response response = chain.proceed(request);
                return response;
            }
        };
        // Added as an application interceptor, so it runs before the network interceptor and the
        // logged request does not show the two headers added above.
        HttpLoggingInterceptor netinterceptor=new HttpLoggingInterceptor(new OkHttpLogger());
        netinterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        //设置Debug Log模式


        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .retryOnConnectionFailure(false)
                .addNetworkInterceptor(interceptor)
                .addInterceptor(netinterceptor)
                .build();

        // Same settings as client but without the header interceptor; only retrofit_security uses
        // it.
        OkHttpClient client2 = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .retryOnConnectionFailure(false)
                .addInterceptor(netinterceptor)
                .build();

        // Calls are adapted to RxJava observables subscribed on the io scheduler, and bodies are
        // converted with Gson.
        retrofit_common = new Retrofit.Builder()
                .baseUrl("http://common.example:8089/AppCommon/app/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler((Schedulers.io())))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        retrofit_manage = new Retrofit.Builder()
                .baseUrl("http://manage.example:8088/AppManage/app/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // Requests made through this instance carry neither the authorization nor the token
        // header.
        retrofit_security = new Retrofit.Builder()
                .baseUrl("http://common.example:8089/AppCommon/app/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client2)
                .build();
    }

    /**
     * Each call creates a new proxy for the interface, while the underlying OkHttp client and its
     * connection pool stay shared.
     */
    public static <T> T getCommonService(Class<T> clz) {
        return retrofit_common.create(clz);
    }

    public static <T> T getManageService(Class<T> clz) {
        return retrofit_manage.create(clz);
    }

    public static <T> T getSecturityService(Class<T> clz) {
        return retrofit_security.create(clz);
    }

    /**
     * Routes OkHttp's logging lines to SLF4J at info level, under the HttpUtil logger name.
     */
    public static class OkHttpLogger implements HttpLoggingInterceptor.Logger{

        private static Logger logger = LoggerFactory.getLogger(HttpUtil.class);

        @Override
        public void log(String message) {
            logger.info(message);
        }
    }
}
