package com.contrarywind.c;

/**
 * Single-method callback that takes one int, so a lambda can implement it.
 */
public interface b {
    void dJ(int current);
}
