package network

import kotlinx.coroutines.CoroutineScope

/**
 * The dictionary searches JuDianSearchManager makes, on the app.network REST client: each takes
 * the request URL and the signed headers.
 */
object SearchApi {
    fun launch(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit) =
        app.network.launch(block, onError)

    /**
     * The book list takes no URL, only the signed headers.
     */
    suspend fun fetchBookList(headers: Map<String, Any?>): Any? = app.network.fetchBookList(headers)

    suspend fun searchContent(url: String, headers: Map<String, Any?>): Any? =
        app.network.searchContent(url, headers)

    /**
     * The names differ from the client's: searchByBook calls getWordByBook, and searchType calls
     * getWord.
     */
    suspend fun searchByBook(url: String, headers: Map<String, Any?>): Any? =
        app.network.getWordByBook(url, headers)

    suspend fun searchType(url: String, headers: Map<String, Any?>): Any? = app.network.getWord(url, headers)
}
