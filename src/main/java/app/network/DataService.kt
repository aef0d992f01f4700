package app.network

import com.drarovex.sdk.network.ApiService
import coroutine.Launcher
import coroutine.TaskScope

suspend fun fetchBookList(mapParams: Map<String, Any?>): Any? {
    // The instance is not used inside the lambda; the service always comes from a fresh createApi
    // call.
    val api = BaseNetworkApi.getInstance().let {
        // 获取retrofit服务实例
        val api = BaseNetworkApi.createApi() as ApiService
        api
    }
    return api.getBookList(mapParams)
}

suspend fun searchContent(key:String,mapParams: Map<String, Any?>):Any? {
    val api = BaseNetworkApi.getInstance().let {
        // 获取retrofit服务实例
        val api = BaseNetworkApi.createApi() as ApiService
        api
    }
    return api.getSearchContent(key,mapParams)
}

suspend fun getWord(key:String,mapParams: Map<String, Any?>): Any? {
    val api = BaseNetworkApi.getInstance().let {
        // 获取retrofit服务实例
        val api = BaseNetworkApi.createApi() as ApiService
        api
    }
    return api.getWord(key,mapParams)
}

suspend fun getWordByBook(key:String,mapParams: Map<String, Any?>): Any? {
    val api = BaseNetworkApi.getInstance().let {
        // 获取retrofit服务实例
        val api = BaseNetworkApi.createApi() as ApiService
        api
    }
    return api.getWordByBook(key,mapParams)
}

fun launch(
    block: suspend TaskScope.() -> Unit,
    onError: (Throwable) -> Unit
) {
    // Errors from the block reach onError through ErrorHandler.
    Launcher.launch(
        ErrorHandler(onError)
    ) {
        // The completion callback runs whether block returns normally or throws.
        try {
            block()
        } finally {
            OnCompleteLambda.invoke()
        }
    }
}
