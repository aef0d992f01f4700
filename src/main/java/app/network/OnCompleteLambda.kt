package app.network

/** 默认的完成回调，不做任何处理 **/
val OnCompleteLambda: () -> Unit = {}
