/*
 * Pairs the login view's callbacks with the presenter's actions. requestCode leads to onCodeSent
 * or onCodeSendFailed, and login leads to onLoginSuccess or onLoginFailed.
 */
package com.lorretia.zjz.module.login;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;

public class LoginContract {

    interface LoginView extends BaseView<LoginPresenter> {

        void onCodeSent();

        void onCodeSendFailed();

        void onLoginSuccess();

        void onLoginFailed();

    }

    interface LoginPresenter extends BasePresenter {

        void requestCode(String phone);

        void login(String phone,String code);
    }
}
