package com.norsavel.firstmyle_lib.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.gcm.SessionRequestInterceptor;
import com.norsavel.firstmyle_lib.rest.service.LibRouteService;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Gives the library's Retrofit service for the app's server. The server address is the system
 * property firstmyle.server when set, else the string resource server_url; each request carries
 * the stored AUTH_TOKEN as its auth-token header. init must run once, when the app starts.
 */
public class LibRestClient {

    private static Context context;
    private static SessionRequestInterceptor sessionRequestInterceptor;
    private static RestAdapter restAdapter;
    private static LibRouteService routeService;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized LibRouteService getRouteService() {
        RestAdapter adapter = getRestAdapter();
        if (routeService == null) {
            routeService = adapter.create(LibRouteService.class);
        }
        return routeService;
    }

    /**
     * The one RestAdapter of both the library's and the app's services, its auth-token set from the
     * stored AUTH_TOKEN.
     */
    public static synchronized RestAdapter getRestAdapter() {
        if (restAdapter == null) {
            sessionRequestInterceptor = new SessionRequestInterceptor();
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(new Endpoint() {
                        @Override
                        public String getUrl() {
                            return getServerUrl();
                        }

                        @Override
                        public String getName() {
                            return "server";
                        }
                    })
                    .setConverter(new GsonConverter(new Gson()))
                    .setRequestInterceptor(sessionRequestInterceptor)
                    .build();
        }
        sessionRequestInterceptor.setAuth_token(LibSharedPref.getStringValue("AUTH_TOKEN"));
        return restAdapter;
    }

    public static String getServerUrl() {
        String server = System.getProperty("firstmyle.server");
        if (server != null && !server.isEmpty()) {
            return server;
        }
        return context.getString(R.string.server_url);
    }
}
