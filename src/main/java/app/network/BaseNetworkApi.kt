package app.network

import config.ClientInterceptor
import config.InitConfig
import converter.ConverterFactory
import http.HttpClient
import service.ServiceFactory
import setup.Initializer
import java.util.concurrent.TimeUnit

class BaseNetworkApi {

    /**
     * 单例对象BaseNetworkApi
     */
    companion object {
        @JvmField
        var instance: BaseNetworkApi? = null

        fun getInstance(): BaseNetworkApi {
            // An existing instance is returned without locking; only the first creation runs under
            // the class lock.
            return instance ?: synchronized(BaseNetworkApi::class.java) {
                BaseNetworkApi().also { instance = it }
            }
        }
        /**
         * Every call builds a new service and reruns the initializer; the result is untyped, so
         * callers must cast it.
         */
        fun createApi(): Any {
            // 初始化服务
            val builder = ServiceFactory.Builder()
                .applyDefaults()
                .addConverterFactory(ConverterFactory.create())
            // Runs before the HTTP client builder is created, on every call.
            Initializer(InitConfig()).initialize()
            val clientBuilder = HttpClient.Builder()
            clientBuilder.enabled = true
            // All three timeouts are given in seconds.
            val unit = TimeUnit.SECONDS
            return builder
                .client(
                    HttpClient(
                        clientBuilder
                            .connectTimeout(unit)
                            .readTimeout(unit)
                            .writeTimeout(unit)
                            .addInterceptor(ClientInterceptor()),
                    ),
                )
                .build()
                .createService()
        }
    }
}
