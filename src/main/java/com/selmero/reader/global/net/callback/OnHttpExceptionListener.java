package com.selmero.reader.global.net.callback;

import com.selmero.reader.global.net.AbsHttpHandler;

/**
 * Returning true stops the exception here; false lets later handling see it.
 */
public interface OnHttpExceptionListener {
    /**
     * 是否需要拦截异常
     * @return true 需要拦截不继续传递, false 即为不处理，由后续逻辑处理
     * */
    boolean onHttpException(AbsHttpHandler task, Throwable exception);
}
