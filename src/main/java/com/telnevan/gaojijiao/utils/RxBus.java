/*
 * Process-wide event bus: post pushes any object to every current subscriber, and toObserverable
 * returns a stream filtered to one class. Callers also keep their Subscriptions here, grouped
 * under a key that defaults to the owner's class name, and cancel a whole group with unSubscribe.
 */
package com.telnevan.gaojijiao.utils;

import androidx.collection.ArrayMap;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

public class RxBus {

    /**
     * PublishSubject delivers only events posted after subscribing; the serialized wrapper lets
     * post be called from several threads.
     */
    private final Subject bus = new SerializedSubject<>(PublishSubject.create());

    private static volatile RxBus defaultInstance;

    private ArrayMap<String, CompositeSubscription> mSubscriptionMap;

    private RxBus() {
        // 禁止通过new实例化此类
    }

    // 单例RxBus
    public static RxBus getDefault() {
        // Double-checked locking on the volatile field creates the single instance once.
        RxBus rxBus = defaultInstance;
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                rxBus = defaultInstance;
                if (defaultInstance == null) {
                    rxBus = new RxBus();
                    defaultInstance = rxBus;
                }
            }
        }
        return rxBus;
    }

    // 发送一个新的事件
    public void post(Object o) {
        bus.onNext(o);
    }

    // 根据传递的 eventType 类型返回一个特定类型(eventType)的Observable
    public <T> Observable<T> toObserverable(final Class<T> eventType) {
        return bus.ofType(eventType);
    }


    /**
     * 添加订阅
     *
     * @param o 这里的参数即使用RxBus的对象
     */
    public void addSubscription(Object o, Subscription subscription) {
        // Keyed by class name, so all instances of one class share one group, and unSubscribe on
        // any of them cancels every subscription in it.
        addSubscription(o.getClass().getName(), subscription);
    }

    /**
     * 将订阅加入以key为键的订阅集合
     */
    public void addSubscription(String key, Subscription subscription) {
        if (mSubscriptionMap == null) {
            mSubscriptionMap = new ArrayMap<>();
        }
        if (mSubscriptionMap.get(key) != null) {
            mSubscriptionMap.get(key).add(subscription);
        } else {
            CompositeSubscription compositeSubscription = new CompositeSubscription();
            compositeSubscription.add(subscription);
            mSubscriptionMap.put(key, compositeSubscription);
        }

    }

    /**
     * 取消订阅
     */
    public void unSubscribe(String key) {
        if (mSubscriptionMap == null) {
            return;
        }
        if (!mSubscriptionMap.containsKey(key)) {
            return;
        }

        if (mSubscriptionMap.get(key) != null) {
            mSubscriptionMap.get(key).unsubscribe();
        }
        // The group is removed after cancelling, so a later addSubscription starts a fresh
        // CompositeSubscription instead of reusing one that would cancel whatever is added.
        mSubscriptionMap.remove(key);
    }

    /**
     * 取消订阅
     * 这里的参数即使用RxBus的对象
     */
    public void unSubscribe(Object o) {
        unSubscribe(o.getClass().getName());
    }

}
