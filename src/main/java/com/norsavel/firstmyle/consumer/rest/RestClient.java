package com.norsavel.firstmyle.consumer.rest;

import com.norsavel.firstmyle.consumer.rest.service.RouteService;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import retrofit.RestAdapter;

/**
 * Gives the app's Retrofit service for its server, over the library's RestAdapter: the same
 * server address and the stored AUTH_TOKEN as the auth-token header.
 */
public class RestClient {

    private static RouteService routeService;

    public static synchronized RouteService getRouteService() {
        RestAdapter adapter = LibRestClient.getRestAdapter();
        if (routeService == null) {
            routeService = adapter.create(RouteService.class);
        }
        return routeService;
    }
}
