package com.bridanex.hml.utility;

/**
 * Texts and API addresses shared by the screens. Every address hangs off one base, read from the
 * system property "hml.api" and pointing at this machine unless it is set.
 */
public class UtiliyConstants {

    public static class Messages {
        public static final String LOADING = "Loading...";
    }

    public static class UrlLocation {
        public static final String BASE_URL = System.getProperty("hml.api", "http://localhost:8089/api/");
        public static final String LOGIN = BASE_URL + "user/login";
        public static final String FORGOT_PASSWORD = BASE_URL + "user/forgot-password";
        public static final String VIDEO_SUBSCRIBE = BASE_URL + "user/subscribe";
        public static final String GET_VIDEO_LIST = BASE_URL + "videos";
        public static final String GET_AFFIRMATION_CATEGORY = BASE_URL + "affirmation/categories";
        /** The caller appends the category id. */
        public static final String GET_AFFIRMATION_LIST = BASE_URL + "affirmation/list/";
        public static final String GET_MEDIA_LIST = BASE_URL + "media";
        public static final String UPDATE_FREE_COUNT = BASE_URL + "affirmation/free-count";
    }
}
