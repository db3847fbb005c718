/*
 * Supplies a Flowable transformer for compose that runs upstream work on the IO scheduler and
 * delivers items on the Android main thread.
 */
package com.torlario.cameralibrary.helper;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {
    /**
     * 在io线程执行，在主线程接收结果
     */
    public static <T> FlowableTransformer<T, T> rxSchedulerHelper() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
