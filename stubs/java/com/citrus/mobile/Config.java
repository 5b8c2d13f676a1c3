/*
 * Stand-in for the Citrus payments SDK's Config (com.citrus.mobile), written for this project
 * because the SDK is not served. It only keeps the settings given to it; nothing here talks to a
 * payment service.
 */
package com.citrus.mobile;

/**
 * Settings of the payment SDK.
 */
public final class Config {

    private static String env;
    private static String signupId;
    private static String signupSecret;
    private static String signinId;
    private static String signinSecret;

    private Config() {
    }

    public static void setEnv(String value) {
        env = value;
    }

    public static void setupSignupId(String value) {
        signupId = value;
    }

    public static void setupSignupSecret(String value) {
        signupSecret = value;
    }

    public static void setSigninId(String value) {
        signinId = value;
    }

    public static void setSigninSecret(String value) {
        signinSecret = value;
    }
}
