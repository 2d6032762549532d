package com.lorretia.zjz.bean.login;

/**
 * The answer of user/login: the token for the accessToken header and the user.
 */
public class LoginBean {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
