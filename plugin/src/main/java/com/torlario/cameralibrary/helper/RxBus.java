/*
 * A process-wide publish/subscribe event bus on RxJava processors: any code posts plain objects,
 * and each subscriber filters them by class.
 */
package com.torlario.cameralibrary.helper;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 相机页面之间的事件总线
 */
public class RxBus {
    private static volatile RxBus instance;
    /**
     * PublishProcessor replays nothing, so a subscriber gets only events posted after it
     * subscribes. toSerialized lets several threads post without overlapping onNext calls.
     */
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                // The second check inside the lock stops racing threads from making two instances,
                // and volatile makes the finished object visible to other threads.
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件，可在任意线程调用
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * 只接收指定类型的事件
     */
    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        // ofType both filters and casts, so a subscriber to one event class never sees other
        // events.
        return bus.ofType(eventType);
    }
}
