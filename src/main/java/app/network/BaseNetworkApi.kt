/*
 * Builds a Retrofit client for a fixed base URL, with Gson conversion and an OkHttp client, and
 * returns it as an ApiService proxy. The companion also keeps a lazily stored BaseNetworkApi
 * instance, but createApi neither reads nor writes that instance.
 */
package app.network

import com.drarovex.sdk.network.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class BaseNetworkApi {

    /**
     * 单例对象BaseNetworkApi
     */
    companion object {
        // Dictionary (JuDian) service host; searches pass full URLs on it.
        const val BASE_URL = "https://dict.example/"
        /**
         * Counted in seconds and applied separately to connect, read and write, so each phase may
         * take up to 15 s.
         */
        const val TIMEOUT = 15L

        @JvmField
        var instance: BaseNetworkApi? = null

        /**
         * Returns the stored instance if there is one; otherwise it creates one inside a lock on
         * the class object and stores it through also.
         */
        fun getInstance(): BaseNetworkApi {
            return instance ?: synchronized(BaseNetworkApi::class.java) {
                BaseNetworkApi().also { instance = it }
            }
        }
        /**
         * Every call builds a new service; the result is untyped, so callers must cast it.
         */
        fun createApi(): Any {
            // 初始化服务
            val builder = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
            // With retryOnConnectionFailure set, OkHttp retries a request itself after certain
            // connection failures, before the caller sees an error.
            val clientBuilder = OkHttpClient.Builder()
            clientBuilder.retryOnConnectionFailure(true)
            val unit = TimeUnit.SECONDS
            // Retrofit.create returns a dynamic proxy whose interface methods become HTTP requests
            // resolved against BASE_URL.
            return builder
                .client(
                    clientBuilder
                        .connectTimeout(TIMEOUT, unit)
                        .readTimeout(TIMEOUT, unit)
                        .writeTimeout(TIMEOUT, unit)
                        .build(),
                )
                .build()
                .create(ApiService::class.java)
        }
    }
}
