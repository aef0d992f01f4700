/*
 * Top-level suspend wrappers each build a fresh ApiService and forward the key and parameter map
 * to the matching service method, returning its untyped result. launch runs a suspending block in
 * GlobalScope on the main dispatcher. Uncaught exceptions go to onError, and OnCompleteLambda is
 * called whether the block succeeds or fails.
 */
package app.network

import com.drarovex.sdk.network.ApiService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun fetchBookList(mapParams: Map<String, Any?>): Any? {
    // The instance from getInstance goes unused inside let; the service comes from createApi, so
    // every call creates a new Retrofit and OkHttp client.
    val api = BaseNetworkApi.getInstance().let {
        // 获取retrofit服务实例
        val api = BaseNetworkApi.createApi() as ApiService
        api
    }
    // Request or conversion exceptions are not caught here, so they propagate to the caller, for
    // example to launch's onError.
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
    block: suspend CoroutineScope.() -> Unit,
    onError: (Throwable) -> Unit
) {
    // Runs on the main thread, so the block may touch views; errors reach onError.
    GlobalScope.launch(
        Dispatchers.Main + CoroutineExceptionHandler { _, e -> onError(e) }
    ) {
        // The finally step runs before a thrown exception reaches the CoroutineExceptionHandler,
        // so the completion call comes before onError.
        try {
            block()
        } finally {
            // OnCompleteLambda is an empty lambda held in a val, so this call has no effect.
            OnCompleteLambda.invoke()
        }
    }
}
