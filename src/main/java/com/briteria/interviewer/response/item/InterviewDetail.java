/*
 * Builds the whole interview model from one JSON response. The nested "hr", "interview" and
 * "company" objects become their item types, and "question" becomes a list of question items, all
 * parsed in the constructor and exposed through the getters.
 */
package com.briteria.interviewer.response.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InterviewDetail {

    private final Recruiter hr;
    private final InterviewSchedule interview;
    private final CompanyInfo company;
    private final ArrayList<QuestionItem> questions;


    public InterviewDetail(JSONObject json) {
        hr = new Recruiter(json.optJSONObject("hr"));
        interview = new InterviewSchedule(json.optJSONObject("interview"));
        company = new CompanyInfo(json.optJSONObject("company"));
        questions = new ArrayList<>();
        // The "question" key may hold an array or a single object, and both shapes end up in the
        // same list: {"question":[a,b]} gives two items, {"question":a} gives one.
        final JSONArray array = json.optJSONArray("question");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject questionJson = array.optJSONObject(i);
                getQuestions().add(new QuestionItem(questionJson));
            }
        } else {
            final JSONObject questionJson = json.optJSONObject("question");
            getQuestions().add(new QuestionItem(questionJson));
        }
    }

    public final CompanyInfo getCompany() {
        return company;
    }

    public final Recruiter getHr() {
        return hr;
    }

    public final InterviewSchedule getInterview() {
        return interview;
    }

    public final ArrayList<QuestionItem> getQuestions() {
        return questions;
    }
}
