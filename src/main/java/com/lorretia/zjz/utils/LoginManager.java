package com.lorretia.zjz.utils;

/**
 * Login state kept in the "login_info" preferences file: the token, the login flag and the date
 * ("yyyy-MM-dd") of the last update check.
 */
public class LoginManager {

    private static final String TOKEN_KEY = "token";
    private static final String LOGIN_KEY = "isLogin";
    private static final String LAST_CHECK_DATE_KEY = "lastCheckDate";

    private static LoginManager instance;

    private final SharedPrefsWrapper prefs = new SharedPrefsWrapper("login_info");

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public String getToken() {
        return prefs.getString(TOKEN_KEY, "");
    }

    public void setToken(String token) {
        prefs.putString(TOKEN_KEY, token);
    }

    public boolean isLogin() {
        return prefs.getBoolean(LOGIN_KEY, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.putBoolean(LOGIN_KEY, loggedIn);
    }

    /**
     * "" when no check has run yet.
     */
    public String getLastCheckDate() {
        return prefs.getString(LAST_CHECK_DATE_KEY, "");
    }

    public void setLastCheckDate(String date) {
        prefs.putString(LAST_CHECK_DATE_KEY, date);
    }
}
