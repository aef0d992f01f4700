package com.drarovex.sdk.network

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

/**
 * Dictionary REST service; a search takes its full URL and the signed x-jd-* headers.
 */
interface ApiService {
    @GET("sdk/search/client")
    suspend fun getBookList(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>): Any?

    @GET
    suspend fun getSearchContent(@Url url: String, @HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>): Any?

    @GET
    suspend fun getWord(@Url url: String, @HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>): Any?

    @GET
    suspend fun getWordByBook(@Url url: String, @HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>): Any?
}
