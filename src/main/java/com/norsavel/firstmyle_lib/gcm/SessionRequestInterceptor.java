package com.norsavel.firstmyle_lib.gcm;

import retrofit.RequestInterceptor;

/**
 * RequestInterceptor that adds the auth-token header to each request once a token has been set
 * via setAuth_token.
 */
public class SessionRequestInterceptor implements RequestInterceptor {

    /**
     * An empty token means no auth-token header is sent; setting an empty string later stops the
     * header again.
     */
    private String auth_token = "";

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    @Override
    public void intercept(RequestFacade requestFacade){
        if(! auth_token.isEmpty()) {
            requestFacade.addHeader("auth-token", auth_token);
        }
    }
}
