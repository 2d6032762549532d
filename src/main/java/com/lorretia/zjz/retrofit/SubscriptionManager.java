/*
 * Collects RxJava subscriptions in one CompositeSubscription so their owner can cancel all pending
 * requests with a single clear call.
 */
package com.lorretia.zjz.retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 订阅管理器,
 * 可以一次性取消订阅
 */
public class SubscriptionManager {

    private CompositeSubscription subscriptions;

    public SubscriptionManager() {
        subscriptions = new CompositeSubscription();
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * 取消所有订阅
     */
    public void clear() {
        // clear unsubscribes everything but leaves the composite usable, so later add or subscribe
        // calls still work.
        subscriptions.clear();
    }

    /**
     * 订阅并加入管理, 使用主线程调度
     */
    public void subscribe(Observable observable, Subscriber subscriber) {
        // Upstream work runs on the IO scheduler and results arrive on the Android main thread.
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
