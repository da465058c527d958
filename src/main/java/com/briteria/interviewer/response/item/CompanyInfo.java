/*
 * Parses a company JSON object, making a relative logo path absolute.
 */
package com.briteria.interviewer.response.item;

import com.briteria.interviewer.request.ApiConfig;

import org.json.JSONObject;

public final class CompanyInfo {

    private final String name;
    private final String code;
    private String logo;

    public CompanyInfo(JSONObject json) {
        name = json.optString("name");
        code = json.optString("code");
        logo = json.optString("logo", null);
        // Logo stays null when the key is absent; a path like "/a.png" gets the configured base
        // URL prefixed, while values starting with "http" (https included) are kept as they are.
        if (logo != null) {
            if (!logo.startsWith("http")) {
                logo = ApiConfig.INSTANCE.getBaseUrl() + logo;
            }
        }
    }

    public final String getLogo() {
        return logo;
    }
}
