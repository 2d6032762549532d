package com.lorretia.zjz.base;

/**
 * What every presenter of the module contracts has: start.
 */
public interface BasePresenter {
    void start();
}
