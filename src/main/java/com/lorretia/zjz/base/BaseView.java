package com.lorretia.zjz.base;

/**
 * A screen of a module contract; its presenter hands itself over through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
