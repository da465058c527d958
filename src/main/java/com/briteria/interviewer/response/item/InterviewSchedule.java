/*
 * Parses an interview's schedule and texts from JSON, converting the dates and turning blank
 * optional texts into null.
 */
package com.briteria.interviewer.response.item;

import kotlin.text.StringsKt;

import org.joda.time.DateTime;
import org.json.JSONObject;

public final class InterviewSchedule {

    private final String name;
    private final DateTime startDate;
    private final DateTime endDate;
    private final String notes;
    private final String welcome;
    private final String extraAgreement;

    public InterviewSchedule(JSONObject json) {
        name = json.optString("name");
        // Dates are epoch milliseconds; a missing key yields 0, which becomes the Unix epoch
        // instant.
        startDate = new DateTime(json.optLong("sdate"));
        endDate = new DateTime(json.optLong("edate"));
        notes = json.optString("notes");
        final String welcomeText = json.optString("welcome", "");
        // Blank or missing welcome and agreement texts become null, so callers need only a null
        // check to decide whether to show them.
        welcome = StringsKt.isBlank(welcomeText) ? null : welcomeText;
        final String agreementText = json.optString("extra_agreement", "");
        extraAgreement = !StringsKt.isBlank(agreementText) ? agreementText : null;
    }

    public final String getExtraAgreement() {
        return extraAgreement;
    }

    public final String getNotes() {
        return notes;
    }

    public final String getWelcome() {
        return welcome;
    }
}
