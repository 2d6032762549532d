package com.lorretia.zjz.base;

/**
 * What every presenter of the module contracts has: start, which its view calls to begin.
 */
public interface BasePresenter {
    void start();
}
