/*
 * Holds the server endpoints in static fields, so the singleton's instance getters and the static
 * getBaseUrl all read the same shared values. setBaseUrl also rebuilds the interview endpoint from
 * the new host, while the version endpoint changes only through setVersionUrl.
 */
package com.briteria.interviewer.request;


public final class ApiConfig {
    public static final ApiConfig INSTANCE = new ApiConfig();
    private static String baseUrl = "https://main.backend.example";
    private static String interviewUrl = "https://main.backend.example/rest/dashboard/interview/key2/";

    private static String versionUrl = "https://updates.backend.example/rest/version/get";

    private ApiConfig() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public final String getInterviewUrl() {
        return interviewUrl;
    }

    public final String getVersionUrl() {
        return versionUrl;
    }

    public final void setVersionUrl(final String url) {
        versionUrl = url;
    }

    public final void setBaseUrl(final String host) {
        baseUrl = host;
        interviewUrl = host + "/rest/dashboard/interview/key2/";
    }
}
