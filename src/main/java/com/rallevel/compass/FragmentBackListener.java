package com.rallevel.compass;

/**
 * 由 MainActivity 持有的返回键监听
 */
public interface FragmentBackListener {
}
