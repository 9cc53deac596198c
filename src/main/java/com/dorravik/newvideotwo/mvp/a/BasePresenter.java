/*
 * Keeps the view given at construction so subclasses can drive it through view.
 */
package com.dorravik.newvideotwo.mvp.a;

public class BasePresenter<V> {
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }
}
