/*
 * Each emitted item is cast to ApiResponse and passed through deliver to onSuccess. Any error is
 * converted by NetExceptionFactory into a NetException for onFailure. deliver can be overridden to
 * intercept responses.
 */
package com.lorretia.zjz.retrofit.callback;

import com.lorretia.zjz.retrofit.NetExceptionFactory;
import com.lorretia.zjz.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * 将响应交给onSuccess, 将错误转换为NetException交给onFailure
 */
public abstract class ApiSubscriber<T> extends Subscriber {


    @Override
    public void onNext(Object o) {
        deliver((ApiResponse<T>) o);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        onFailure(NetExceptionFactory.toNetException(e));
    }

    public void deliver(ApiResponse<T> tApiResponse) {
        onSuccess(tApiResponse);
    }

    public abstract void onSuccess(ApiResponse<T> response);

    public abstract void onFailure(NetException exception);
}
