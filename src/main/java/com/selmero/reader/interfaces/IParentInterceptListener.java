/*
 * Declares one callback that receives a boolean disEnable flag for the intercepting parent.
 */
package com.selmero.reader.interfaces;

/**
 * viewPager中嵌套其它view滑动冲突
 */
public interface IParentInterceptListener {
    void intercept(boolean disEnable);
}
