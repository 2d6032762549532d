/*
 * Each method builds its request, runs it on an io thread and answers on the main thread through
 * ApiSubscriber, which splits the outcome into a received reply (onSuccess, checked with isSucess)
 * and a network failure (onFailure). sendCode and login share the Callback pair and toast on
 * failure; loadLoginState uses LoginCallback and toasts nothing. Only login changes state: it
 * writes the token that the header interceptor reads, plus LoginManager and UserPrefs, so later
 * requests go out as the logged-in user.
 */
package com.lorretia.zjz.module.login;

import com.lorretia.zjz.bean.login.LoginBean;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.login.User;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.LoginManager;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.utils.UserPrefs;

/**
 * Login requests: the SMS code, the login with it, and the login state. Each ends in exactly one
 * callback; a refusal toasts the server's message, a network failure "网络不给力".
 */
public class LoginModel {

    /**
     * user/verifyCode with {"mobile": mobile}.
     */
    public void sendCode(String mobile, final Callback callback) {
        // Keys and values are matched by position: the key list from GetStringToList and the
        // values after it must be in the same order.
        ApiClient.createApiService()
                .verifyCode(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("mobile"), mobile))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResultBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ResultBean> response) {
                        if (response.isSucess()) {
                            callback.onSuccess();
                        } else {
                            ToastUtils.showToast(response.getMessage());
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        ToastUtils.showToast("网络不给力");
                        callback.onFailure();
                    }
                });
    }

    /**
     * user/login with {"mobile": mobile, "code": code}. On success the token goes to LoginManager
     * and Constants.TOKEN (so HeaderInterceptor sends it from now on), the login flag is set and
     * the user is saved in UserPrefs.
     */
    public void login(String mobile, String code, final Callback callback) {
        // Same body building as sendCode with two keys, so mobile and then code must follow the
        // key order.
        ApiClient.createApiService()
                .login(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("mobile", "code"), mobile, code))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<LoginBean>() {
                    @Override
                    public void onSuccess(ApiResponse<LoginBean> response) {
                        LoginBean loginBean = response.getData();
                        // A success flag without data is treated as a refusal: no token is stored
                        // and the server's message is toasted.
                        if (response.isSucess() && loginBean != null) {
                            // Set before the callback so any request the caller makes next already
                            // carries the token.
                            Constants.TOKEN = loginBean.getToken();
                            LoginManager.getInstance().setToken(loginBean.getToken());
                            LoginManager.getInstance().setLoggedIn(true);
                            User user = loginBean.getUser();
                            // A missing user object skips the profile and id, but the token, login
                            // flag and mobile are still saved.
                            if (user != null) {
                                UserPrefs.getInstance().saveUserInfo(user);
                                UserPrefs.getInstance().setId(user.getId());
                            }
                            // Stores the number the user sent, not one taken from the reply.
                            UserPrefs.getInstance().setMobile(mobile);
                            callback.onSuccess();
                        } else {
                            ToastUtils.showToast(response.getMessage());
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        ToastUtils.showToast("网络不给力");
                        callback.onFailure();
                    }
                });
    }

    /**
     * user/index: succeeds while the server knows the token the app sends.
     */
    public void loadLoginState(final LoginCallback callback) {
        ApiClient.createApiService()
                .getUserIndex()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<User>() {
                    @Override
                    public void onSuccess(ApiResponse<User> response) {
                        // A reply flagged unsuccessful counts as an error with no toast, leaving
                        // it to the caller what to show.
                        if (response.isSucess()) {
                            callback.onSuccess();
                        } else {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        // A network failure gives the same onError as a refused token, so callers
                        // cannot tell the two apart.
                        callback.onError();
                    }
                });
    }

    /**
     * Used by sendCode and login; exactly one of the two methods is called for each request.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Used by loadLoginState; onError covers both a refused token and a failed network.
     */
    public interface LoginCallback {
        void onSuccess();

        void onError();
    }
}
