package com.norsavel.firstmyle.consumer.rest;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.rest.service.RouteService;
import com.norsavel.firstmyle.consumer.utils.SharedPref;
import com.norsavel.firstmyle_lib.gcm.SessionRequestInterceptor;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Gives the app's Retrofit service for its server. The server address is the system property
 * firstmyle.server when set, else the string resource server_url; each request carries the stored
 * AUTH_TOKEN as its auth-token header.
 */
public class RestClient {

    private static SessionRequestInterceptor sessionRequestInterceptor;
    private static RouteService routeService;

    public static synchronized RouteService getRouteService() {
        if (routeService == null) {
            sessionRequestInterceptor = new SessionRequestInterceptor();
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(new Endpoint() {
                        @Override
                        public String getUrl() {
                            return serverUrl();
                        }

                        @Override
                        public String getName() {
                            return "server";
                        }
                    })
                    .setConverter(new GsonConverter(new Gson()))
                    .setRequestInterceptor(sessionRequestInterceptor)
                    .build();
            routeService = restAdapter.create(RouteService.class);
        }
        sessionRequestInterceptor.setAuth_token(SharedPref.getStringValue("AUTH_TOKEN"));
        return routeService;
    }

    private static String serverUrl() {
        String server = System.getProperty("firstmyle.server");
        if (server != null && !server.isEmpty()) {
            return server;
        }
        return FirstMyleApp.getAppContext().getString(R.string.server_url);
    }
}
