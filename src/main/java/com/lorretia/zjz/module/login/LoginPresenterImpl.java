/*
 * Passes the two login actions from the view to a LoginModel it creates itself, and maps each
 * model callback onto the matching view method. sendCode success or failure goes to onCodeSent or
 * onCodeSendFailed, and login success or failure goes to onLoginSuccess or onLoginFailed. The
 * presenter registers itself with the view during construction.
 */
package com.lorretia.zjz.module.login;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    private LoginContract.LoginView view;
    private LoginModel model;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
        model = new LoginModel();
        // Runs after the model is created, so the view never receives a presenter whose model is
        // still null.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void requestCode(String phone) {

        model.sendCode(phone, new LoginModel.Callback() {
            @Override
            public void onSuccess() {
                view.onCodeSent();
            }

            @Override
            public void onFailure() {
                view.onCodeSendFailed();
            }

        });

    }

    @Override
    public void login(String phone, String code) {
        model.login(phone, code, new LoginModel.Callback() {
            @Override
            public void onSuccess() {

                view.onLoginSuccess();
            }

            @Override
            public void onFailure() {

                view.onLoginFailed();
            }
        });
    }

}
