/*
 * Parses a recruiter's profile from JSON, making the avatar path absolute and mapping the short
 * gender code to an enum.
 */
package com.briteria.interviewer.response.item;

import com.briteria.interviewer.request.ApiConfig;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONObject;

public final class Recruiter {

    public enum Gender {
        Male, Female;

        public static final GenderFactory factory = new GenderFactory();

        public static final class GenderFactory {
            private GenderFactory() {}

            /**
             * Maps "m" to Male and "fm" to Female; any other value falls back to Male, including
             * the empty string that optString returns for a missing key.
             */
            public final Gender parse(final String gender) {
                if (gender.equals("m")) return Gender.Male;
                if (gender.equals("fm")) return Gender.Female;
                return Gender.Male;
            }
        }

        @Override
        public String toString() {
            // Inverse of parse, so parse(g.toString()) returns g for both constants; with only two
            // constants the default branch cannot be reached.
            switch (this) {
                case Male: return "m";
                case Female: return "fm";
                default: throw new NoWhenBranchMatchedException();
            }
        }
    }

    private final String email;
    private final String id;
    private final String name;
    private String avatar;
    private final String title;
    private final Gender gender;


    public Recruiter(final JSONObject json) {
        email = json.optString("email");
        id = json.optString("id");
        name = json.optString("name");
        avatar = json.optString("avatar");
        title = json.optString("title");
        gender = Gender.factory.parse(json.optString("gender"));
        // optString returns "" for a missing avatar, so that case becomes the base URL alone;
        // values starting with "http" are kept unchanged.
        if (!avatar.startsWith("http")) {
            avatar = ApiConfig.INSTANCE.getBaseUrl() + avatar;
        }
    }

    /**
     * Gets the Recruiter 's avatar
     * @return target value of the Recruiters avatar
     */
    public final String getAvatar() {
        return avatar;
    }

    /**
     *
     * @return name of recruiter
     */
    public final String getName() {
        return name;
    }

    public final String getTitle() {
        return title;
    }
}
