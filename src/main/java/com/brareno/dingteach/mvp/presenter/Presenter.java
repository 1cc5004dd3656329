/*
 * Base for presenters that hold their view weakly and route RxJava results to it. Subclasses build
 * an Observable and pass consumers made by viewConsumer, viewConsumerWrapper or consumerWrapper to
 * subscribe. Each consumer shares the presenter's WeakReference and calls the view only while it
 * is still reachable, so a closed screen is skipped rather than kept alive. defaultHandMap and
 * wrap bundle the success check and thread switching that many subclasses write inline.
 */
package com.brareno.dingteach.mvp.presenter;

import com.brareno.dingteach.mvp.net.ApiError;
import com.brareno.dingteach.mvp.net.Result;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Comment : View管理类
 */

public abstract class Presenter<V extends Presenter.View> {

    /**
     * Empty View for presenters with no screen. Because this static field holds it, it stays
     * reachable and the weak reference to it is not cleared.
     */
    protected static final View DEF = new View(){};

    public interface View {

    }

    protected interface Call<V extends View, T> {

        void call(V view, T result) throws Exception;
    }

    private WeakReference<V> mView;

    /**
     * Package-private, so only presenters in this package can subclass it.
     */
    Presenter(V view) {
        mView = new WeakReference<>(view);
    }

    public V getView() {
        return mView.get();
    }

    /**
     * Upstream work runs on a new thread and emissions are delivered on the main thread; the order
     * of the two operators does not change that.
     */
    protected <T> Observable<T> wrap(Observable<T> observable){
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    final <T> Consumer<? super T> viewConsumer(Call<V, T> call) {
        return new PresenterConsumer<>(mView, call);
    }

    /**
     * The view call runs first and preConsumer second, despite its name. preConsumer still runs
     * when the view is gone.
     */
    final <T> Consumer<? super T> viewConsumerWrapper(Consumer<T> preConsumer, Call<V, T> call) {
        return new PresenterConsumer<>(mView, call, preConsumer);
    }

    /**
     * With no Call, only preConsumer runs and the view is never touched.
     */
    final <T> Consumer<? super T> consumerWrapper(Consumer<T> preConsumer) {
        return new PresenterConsumer<>(mView, null, preConsumer);
    }

    final <D> Function<Result<D>, D> defaultHandMap(){
        return new DefaultResult<>();
    }

    private static class PresenterConsumer<T, V extends View> implements Consumer<T> {

        private final WeakReference<V> mView;
        private final Call<V, T>       mCall;
        private final Consumer<T>      mConsumer;

        private PresenterConsumer(WeakReference<V> view, Call<V, T> call) {
            this(view, call, null);
        }

        private PresenterConsumer(WeakReference<V> view, Call<V, T> call, Consumer<T> consumer) {
            mView = view;
            mCall = call;
            mConsumer = consumer;
        }

        @Override
        public void accept(T t) throws Exception {
            // The factory methods above always pass the presenter's non-null reference, but the
            // view it points to may already have been collected.
            if (mCall != null && mView != null) {
                V view = mView.get();
                if (view != null) {
                    mCall.call(view, t);
                }
            }

            if (mConsumer != null) {
                mConsumer.accept(t);
            }
        }
    }

    private static class DefaultResult<D> implements Function<Result<D>, D>{
        @Override
        public D apply(Result<D> result) throws Exception {
            // This is the same success check that several subclasses write inline in map. A failed
            // result becomes an ApiError for the error consumer.
            if (!result.isSuccessful()){
                throw ApiError.fromResult(result);
            }
            return result.getData();
        }
    }
}
