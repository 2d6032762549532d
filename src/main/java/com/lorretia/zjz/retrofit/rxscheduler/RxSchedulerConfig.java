/*
 * Shared Rx transformer that makes an Observable do its work on the IO scheduler and deliver
 * results on the Android main thread; apply it with compose().
 */
package com.lorretia.zjz.retrofit.rxscheduler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulerConfig {

    public static Observable.Transformer schedulerTransformer = new Observable.Transformer() {


        @Override
        public Object call(Object observable) {
            return ((Observable)observable).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };


}
