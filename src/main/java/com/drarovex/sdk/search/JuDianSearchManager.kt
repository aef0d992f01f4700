/*
 * Singleton that signs and sends dictionary search requests, then hands results to a caller
 * callback and, in dialog mode, to a WordSearchDialog. sdkInit must run first: it reads the app
 * signing certificate's MD5 and builds the JD signer, and every request path checks initComplete
 * before sending. Each public entry stores its callback in mWordSearchCallback, then a private
 * http* method captures it, builds the URL with getRequestUrl and signed headers with
 * getHeaderMap, and launches the call through SearchApi. Responses are reshaped by jsonToData into
 * a WordSearchContentInfoBean, and errors go through failureLogic.
 */
package com.drarovex.sdk.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.drarovex.auth.JD
import com.drarovex.sdk.bean.WordSearchContentBean
import com.drarovex.sdk.bean.WordSearchContentInfoBean
import com.drarovex.sdk.network.JuDianOpenApiErrorCode
import dialog.WordSearchDialog
import app.dictionary.HashUtils
import app.dictionary.DeviceIdProvider
import app.dictionary.DeviceInfo
import retrofit2.HttpException
import network.SearchApi
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLHandshakeException

// 接入sdk管理类
@SuppressLint("StaticFieldLeak")
object JuDianSearchManager {
    /**
     * Signer built in sdkInit; getHeaderMap uses it for the authorization value and the distinct
     * id.
     */
    private var jd: JD? = null
    /**
     * Becomes true only when the JD constructor returns without throwing; every http* method
     * refuses to send while it is false.
     */
    private var initComplete = false
    /**
     * Passed to the WordSearchDialog constructor together with mTextColor and
     * transparentDialogBackground.
     */
    private val mBackgroundColor: String? = null
    private var mTextColor: String? = null
    private val transparentDialogBackground = false
    /**
     * Shared slot for the current caller's callback; public entry points overwrite it, and the
     * http* methods copy it at request start so later overwrites don't redirect an in-flight
     * response.
     */
    var mWordSearchCallback: WordSearchInfoCallback? = null
    /**
     * Once true, successful word and book searches and all failures are also pushed to
     * mWordSearchDialog.
     */
    internal var isShowDialog: Boolean = false
    /**
     * Assigned only in sdkTextSearchDialog; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mWordSearchDialog: WordSearchDialog
    /**
     * Points at the bean of the most recently started request.
     */
    var mContentBean: WordSearchContentInfoBean? = null
    /**
     * Starts as an empty PackageInfo and is replaced in sdkInit; its packageName feeds the
     * x-jd-apk-pkg header.
     */
    private var packageInfo = PackageInfo()
    /**
     * MD5 hex of the first signing certificate, sent in both the signed header set and the request
     * headers.
     */
    private var md5Str: String = ""

    // 自定义字体及其文件路径
    private var mTypefacePath: String? = null
    /**
     * Cached typeface; getTextTypeface rebuilds it from mTypefacePath only when both are already
     * set.
     */
    private var mTypeface: Typeface? = null

    /**
     * Validates the token, captures the signing MD5, then creates the JD signer; the two steps
     * fail independently, so a signature error does not stop initialization.
     */
    fun sdkInit(mToken: String, context: Context) {
        // An empty token returns at once and leaves every earlier field, including initComplete,
        // unchanged.
        if (mToken.isEmpty()) {
            Log.e("JuDianOpenApi", "请检查token是否正确")
            return
        }

        try {
            // GET_SIGNATURES makes the signatures array available; index 0 is the first
            // certificate, and a missing array throws here and lands in the catch.
            packageInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val md5 = HashUtils.md5Hex(packageInfo.signatures!![0].toByteArray())
            md5Str = "$md5"
        } catch (e: Exception) {
            // md5Str keeps its previous value when the signature can't be read.
            Log.e("JuDianOpenApi", "获取应用签名异常$e")
        }

        Log.i(
            "JuDianOpenApi",
            "${DeviceIdProvider.getDeviceId(context)}"
        )
        try {
            // The device id is passed to JD alongside the token and the "search" label.
            jd = JD(mToken, "search", DeviceIdProvider.getDeviceId(context))
            Log.i("JuDianOpenApi", "聚典查词SDK初始化成功")
            initComplete = true
        } catch (e: Exception) {
            initComplete = false
            // message may be null for some exceptions, in which case the exception itself is
            // logged.
            Log.e("JuDianOpenApi", e.message ?: e.toString())
        }
    }


    /**
     * 获取所有书籍列表
     */
    fun sdkGetBooks(callback: WordSearchInfoCallback) {
        // The callback must be stored before httpBooks, because httpBooks copies
        // mWordSearchCallback when it starts.
        mWordSearchCallback = callback
        searchStartTime = System.currentTimeMillis()
        httpBooks()
    }


    /**
     * 查询全部模块
     * @param modules 模块参数，传入具体模块名
     */
    fun sdkGetWordInfoByModules(text: String, callback: WordSearchInfoCallback, modules: String) {
        // Records the request start time in the public searchStartTime field.
        searchStartTime = System.currentTimeMillis()
        mWordSearchCallback = callback
        // Uses URL type 0, where modules becomes repeated fields parameters.
        httpSearchWord(text, modules)
    }

    /**
     * 查询全文通用-通过书本端
     * @param text 查询内容
     * @param bookIds 数据库ID
     */
    fun sdkGetWordByBook(text: String, callback: WordSearchInfoCallback, bookIds: String) {
        mWordSearchCallback = callback
        searchStartTime = System.currentTimeMillis()
        // Uses URL type 1, where bookIds becomes repeated bookId parameters.
        httpSearchByBook(text, bookIds)
    }


    /**
     * 查询全文通用-通过查询类型
     * @param text 查询内容
     * @param type 查询类型 包含 WORDS, EPOCH, PLACE_NAME, ENGLISH etc.
     */
    fun sdkGetWordSearchType(
        text: String,
        callback: WordSearchInfoCallback,
        type: String,
        params: String
    ) {
        mWordSearchCallback = callback
        // Maps the type name case-insensitively to a URL type: for example "Place_Name" and
        // "PLACE_NAME" both give 6, and any unknown name such as "foo" falls back to 1.
        var queryType = 0
        queryType = if (type.lowercase(Locale.getDefault()) == "WORDS".lowercase(Locale.getDefault())) {
            1
        } else if (type.lowercase(Locale.getDefault()) == "EPOCH".lowercase(Locale.getDefault())) {
            5
        } else if (type.lowercase(Locale.getDefault()) == "PLACE_NAME".lowercase(Locale.getDefault())) {
            6
        } else if (type.lowercase(Locale.getDefault()) == "ENGLISH".lowercase(Locale.getDefault())) {
            3
        } else if (type.lowercase(Locale.getDefault()) == "CHINESE_ENGLISH".lowercase(Locale.getDefault())) {
            4
        } else if (type.lowercase(Locale.getDefault()) == "BASIC".lowercase(Locale.getDefault())) {
            7
        } else {
            1
        }
        // params is forwarded unchanged; getRequestUrl decides which query key it becomes.
        httpSearchType(text, queryType, params)
    }

    /**
     * 查询全文通用-通过查询类型分类
     * @param text 查询内容
     */
    fun sdkGetStructType(text: String, callback: WordSearchInfoCallback) {
        mWordSearchCallback = callback
        // Type 8 takes no extra parameters, so params is empty.
        httpSearchType(text, 8, "")
    }

    var searchStartTime = 0L

    fun getTextTypeface(): Typeface? {
        // Returns null until a typeface has been set; when one is set and the path is non-empty,
        // each call creates a fresh Typeface from the file.
        if (mTypeface != null && !TextUtils.isEmpty(mTypefacePath)) {
            mTypeface = Typeface.createFromFile(mTypefacePath)
        }
        return mTypeface
    }

    fun getTextTypefacePath(): String? {
        return mTypefacePath
    }

    /**
     * The default argument is evaluated per call, so it picks up whatever mWordSearchCallback
     * holds at that moment; request paths pass their captured callback instead.
     */
    internal fun failureLogic(e: Throwable, callback: WordSearchInfoCallback? = mWordSearchCallback) {
        var code = 0
        var message = ""
        // Exception classes are tried in order, with anything unmatched falling to ERROR_OTHER.
        when (e) {
            is HttpException -> {
                code = e.code()
                // HTTP 429 gets a fixed throttling message; for other codes the message is the
                // response error body, or empty when there is no response.
                message = if (code == 429) {
                    "请求过于频繁"
                } else e.response().let { if (it != null) it.errorBody()!!.string() else "" }
            }
            is SocketTimeoutException -> {
                // Each branch builds a new JuDianOpenApiErrorCode instance just to read the
                // constant.
                code = JuDianOpenApiErrorCode().ERROR_API_REQUEST_TIMEOUT
                message = "请求超时"
            }
            is UnknownHostException,
            is ConnectException -> {
                code = JuDianOpenApiErrorCode().ERROR_NET
                message = "网络异常"
            }
            is SSLHandshakeException -> {
                code = JuDianOpenApiErrorCode().ERROR_SSL_HANDSHAKE
                message = "请检查设备时间设置是否正确"
            }

            else -> {
                e.printStackTrace()
                code = JuDianOpenApiErrorCode().ERROR_OTHER
                message = "其他错误:$e"
            }
        }
        Log.e("JuDianOpenApi", " $code $message")
        // The caller is notified first, then the dialog if dialog mode is on.
        callback?.onFailed(code, message)
        if (isShowDialog) {
            mWordSearchDialog.showError(code, message)
        }
    }

    /**
     * 获取请求地址
     * @param text 查询内容
     * @param type 查询模块 0查询全部模块，1查询整个书籍，2查询全部书籍名称，3查询英文，4查询汉英
     */
    private fun getRequestUrl(text: String, type: Int, params: String): String {
        // Returns an empty string for any type not listed in the when.
        var url = ""
        // 查询内容，转码
        var txt = ""
        try {
            // On encoding failure txt stays empty and the query is sent without a q value.
            txt = URLEncoder.encode(text, "utf-8")
        } catch (_: Exception) {
        }
        when (type) {
            // 0 查询内容
            0 -> {
                val postData = HashMap<String, String>()
                postData["q"] = text
                // Type 0 content search: params such as "a,b" appends "&fields=a&fields=b".
                url = "https://dict.example/sdk/search/content" + "?" + "q=$txt" + "&fontIn=body&maxSize=100"
                if (params.trim().isNotEmpty()) {
                    val str = multipleParams(params, "fields")
                    url = StringBuilder(url).append(str).toString()
                }
            }
            // 1 查询整个书籍
            1 -> {
                url = "https://dict.example/sdk/search/book/explain" + "?" + "q=$txt" + "&fontIn=body&maxSize=100"
                if (params.trim().isNotEmpty()) {
                    val str = multipleParams(params, "bookId")
                    url = StringBuilder(url).append(str).toString()
                }
            }
            // 2 查询全部书籍名称
            2 -> {
                url = "https://dict.example/sdk/search/client"
                // The book list URL has no query string, so text and params are ignored.
                return url
            }
            // 3 查询英文
            3 -> {
                url = "https://dict.example/sdk/search/book/explain/english" + "?" + "q=$txt" + "&fontIn=body&maxSize=100"
                if (params.trim().isNotEmpty()) {
                    val str = multipleParams(params, "bookId")
                    url = StringBuilder(url).append(str).toString()
                }
            }
            // 4 查询汉英
            4 -> {
                url = "https://dict.example/sdk/search/book/explain/chinese_english" + "?" + "q=$txt" + "&fontIn=body&maxSize=100"
                if (params.trim().isNotEmpty()) {
                    val str = multipleParams(params, "bookId")
                    url = StringBuilder(url).append(str).toString()
                }
            }
            // 6 古今地名 ancient_modern_place_name/basic
            6 -> {
                // Types 1, 3, 4, 5 and 6 all append params as repeated bookId values; for example
                // "12,34" becomes "&bookId=12&bookId=34".
                url = "https://dict.example/sdk/search/ancient_modern_place_name/basic" + "?" + "q=$txt" + "&fontIn=body"
                if (params.trim().isNotEmpty()) {
                    val str = multipleParams(params, "bookId")
                    url = StringBuilder(url).append(str).toString()
                }
            }
            // 7 字词快查 word/basic
            7 -> {
                url = "https://dict.example/sdk/search/word/basic" + "?" + "q=$txt"
                if (params.trim().isNotEmpty()) {
                    // Word quick lookup puts params under strokeFilter instead of bookId.
                    val str = multipleParams(params, "strokeFilter")
                    url = StringBuilder(url).append(str).toString()
                }
            }
            // 8 定性数据
            8 -> {
                // Qualitative data ignores params entirely.
                url = "https://dict.example/sdk/search/qualitative" + "?" + "q=$txt"
            }
            // 5 历史年号
            5 -> {
                url = "https://dict.example/sdk/search/epoch/conversion" + "?" + "q=$txt"
                if (params.trim().isNotEmpty()) {
                    val str = multipleParams(params, "bookId")
                    url = StringBuilder(url).append(str).toString()
                }
            }
        }
        return url
    }

    // 接口签名认证，按照步骤填入
    private fun getHeaderMap(text: String, type: Int, params: String): MutableMap<String, String> {
        // One timestamp is taken and used both in the signed header map and in the sent x-jd-date,
        // so the two must come from this same value.
        val time = HashUtils.utcTimestamp()
        println("currentTime  == $time")
        //获取当前应用的包名
        val appPackage: String = packageInfo.packageName
        val xJDApkPkg = appPackage.trim { it <= ' ' }

        val hashMap: MutableMap<String, String> = HashMap()
        val authorization: String = try {
            val map1 = HashMap<String, String>()
            // The signer is given the host, date, package and MD5 as the headers covered by the
            // signature.
            val host = "https://dict.example"
            map1["host"] = host
            map1["x-jd-date"] = time
            map1["x-jd-apk-pkg"] = xJDApkPkg
            map1["x-jd-apk-md5"] = md5Str
            // The signed URL is rebuilt with the same arguments the caller later uses for the real
            // request, so both URLs match.
            val url = getRequestUrl(text, type, params)
            // If jd is null this throws, is caught below, and authorization is sent as an empty
            // string.
            jd!!.generateAuthorization("GET", url, null, time, map1)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        hashMap["authorization"] = authorization
        hashMap["x-jd-apk-pkg"] = xJDApkPkg
        hashMap["x-jd-date"] = time
        // Fixed protocol version header.
        hashMap["x-jd-version"] = "3"
        if (jd != null) {
            // The distinct id comes from the signer, so it is only sent when sdkInit created one.
            val distinctId = jd!!.distinctId
            hashMap["x-jd-distinct-id"] = distinctId
        } else {
            Log.e(
                "JuDianOpenApi",
                "初始化失败，请检查初始化方法传值是否正确"
            )
        }
        hashMap["x-jd-device"] = DeviceInfo.deviceInfo()
        try {
            hashMap["x-jd-apk-md5"] = md5Str
        } catch (e: Exception) {
            Log.e("JuDianOpenApi", "缺少apk签名")
        }

        return hashMap
    }


    // 拼接多个字段
    private fun multipleModules(value: String, key: String): String {
        val str = value.split(",")
        var moduleStr = ""
        for (index in str) {
            moduleStr += "&${key}=$index"
        }
        return moduleStr
    }

    // 拼接多个参数
    private fun multipleParams(value: String, key: String): String {
        // Splits on commas only; each piece is appended as it stands, without trimming or URL
        // encoding.
        val str = value.split(",")
        var moduleStr = ""
        for (index in str) {
            moduleStr += "&${key}=$index"
        }
        return moduleStr
    }

    //结构化数据 data 转json(string)
    internal fun jsonToData(json: String, type: Int): String {
        // Types 5, 7 and 8 skip parsing: the raw JSON text is stored in data and the bean's
        // toString result is returned.
        var wordSearch = WordSearchContentBean()
        if (type == 5 || type == 7 || type == 8) {
            wordSearch.data = json
            if (wordSearch.data == null) wordSearch.message = "未找到相关数据"
            return wordSearch.toString()
        }
        wordSearch = WordSearchContentBean()
        // Other types are parsed into the bean, adjusted, then serialized again with Gson.
        wordSearch = Gson().fromJson(json, WordSearchContentBean::class.java)
        if (wordSearch.data == null) wordSearch.message = "未找到相关数据"
        if (wordSearch.font != null){
            // A non-empty font id yields ttf and woff font URLs built from that id, both with a
            // v=2 query.
            if (wordSearch.font.id != null && wordSearch.font.id?.length!! > 0){
                val ttf = "https://dict.example/font/${wordSearch.font.id}.ttf?v=2"
                val woff = "https://dict.example/font/${wordSearch.font.id}.woff?v=2"
                wordSearch.font.ttf = ttf
                wordSearch.font.woff = woff
            }
        }
        return Gson().toJson(wordSearch)
    }

    // 请求字典内容成功或失败，返回数据
    private fun httpSearchWord(text: String, modules: String) {
        // mContentBean is replaced at the start of every request; each request keeps its own bean
        // and callback, so a late response reports to the caller that started it.
        val contentBean = WordSearchContentInfoBean()
        // Exposes this request's bean as the latest one.
        mContentBean = contentBean
        val callback = mWordSearchCallback
        // The not-initialized check comes after the bean swap, so mContentBean is replaced even
        // when no request is sent.
        if (!initComplete) {
            mWordSearchCallback?.onFailed(JuDianOpenApiErrorCode().ERROR_AUTH, "权限不正确，请检查SDK TOKEN是否正确")
            return
        }
        // Header and URL are built from the same text and modules so the signature covers the
        // exact URL requested.
        val header = getHeaderMap(text, 0, modules)
        val url = getRequestUrl(text, 0, modules)
        SearchApi.launch({
            val result = SearchApi.searchContent(url, header)
            if (result != null) {
                contentBean.code = 200
                // asJsonObject requires an object response; type 0 results are expected to be JSON
                // objects.
                val json = Gson().toJsonTree(result).asJsonObject.toString()
                contentBean.body = jsonToData(json, 0)
            }
            // body is only assigned when result is non-null, and success is reported only if body
            // is then non-null.
            if (contentBean.body != null) {
                callback?.onSuccess(contentBean)
                if (isShowDialog) {
                    mWordSearchDialog.showContent(contentBean)
                }
            }
        }, { e: Throwable ->
            failureLogic(e, callback)
        })

    }

    // 请求整书内容成功或失败，返回数据
    private fun httpSearchByBook(text: String, bookIds: String) {
        val contentBean = WordSearchContentInfoBean()
        mContentBean = contentBean
        val callback = mWordSearchCallback
        if (!initComplete) {
            mWordSearchCallback?.onFailed(JuDianOpenApiErrorCode().ERROR_AUTH, "权限不正确，请检查SDK TOKEN是否正确")
            return
        }
        val header = getHeaderMap(text, 1, bookIds)
        val url = getRequestUrl(text, 1, bookIds)
        SearchApi.launch({
            // Same flow as httpSearchWord but with URL type 1 and the book-search endpoint.
            val result = SearchApi.searchByBook(url, header)
            if (result != null) {
                contentBean.code = 200
                val json = Gson().toJsonTree(result).asJsonObject.toString()
                contentBean.body = jsonToData(json, 1)
            }
            if (contentBean.body != null) {
                callback?.onSuccess(contentBean)
                if (isShowDialog) {
                    mWordSearchDialog.showContent(contentBean)
                }
            }
        }, { e: Throwable ->
            failureLogic(e, callback)
        })
    }

    // 请求所有书籍成功或失败，返回数据
    private fun httpBooks() {
        val contentBean = WordSearchContentInfoBean()
        mContentBean = contentBean
        val callback = mWordSearchCallback
        if (!initComplete) {
            mWordSearchCallback?.onFailed(JuDianOpenApiErrorCode().ERROR_AUTH, "权限不正确，请检查SDK TOKEN是否正确")
            return
        }
        // Type 2 ignores text and params, so empty strings are passed for both.
        val header = getHeaderMap("", 2, "")
        SearchApi.launch({
            val result = SearchApi.fetchBookList(header)
            if (result != null) {
                contentBean.code = 200
                // The book list is stored via toString rather than through Gson or jsonToData.
                contentBean.body = result.toString()
            }
            if (contentBean.body != null) {
                // Unlike the word and book searches, this result is never shown in the dialog.
                callback?.onSuccess(contentBean)
            }
        }, { e: Throwable ->
            failureLogic(e, callback)
        })
    }

    // 请求内容查询类型
    private fun httpSearchType(text: String, type: Int, params: String) {
        val contentBean = WordSearchContentInfoBean()
        mContentBean = contentBean
        val callback = mWordSearchCallback
        if (!initComplete) {
            mWordSearchCallback?.onFailed(JuDianOpenApiErrorCode().ERROR_AUTH, "权限不正确，请检查SDK TOKEN是否正确")
            return
        }
        val header = getHeaderMap(text, type, params)
        val url = getRequestUrl(text, type, params)
        SearchApi.launch({
            val result = SearchApi.searchType(url, header)
            if (result != null) {
                contentBean.code = 200
                var json = ""
                // Types 5, 7 and 8 may return non-object JSON, so they skip asJsonObject, which
                // would throw for arrays or primitives.
                json = if (type == 5 || type == 7 || type == 8) {
                    Gson().toJsonTree(result).toString()
                } else {
                    Gson().toJsonTree(result).asJsonObject.toString()
                }
                // jsonToData handles the same three types with its raw path, keeping the two
                // branches aligned.
                contentBean.body = jsonToData(json, type)
            }
            if (contentBean.body != null) {
                callback?.onSuccess(contentBean)
            }
        }, { e: Throwable ->
            failureLogic(e, callback)
        })
    }

    /**
     * @param text 查询内容
     * @param x dialog弹出的x坐标, 文字左下角的x
     * @param y dialog弹出的y坐标, 文字左下角的y
     */
    fun sdkTextSearchDialog(activity: Activity, text: String?, x: Int, y: Int) {
        // Dialog mode stays on after this call and affects later searches and failures.
        isShowDialog = true
        // The callback is cleared so the result reaches only the dialog.
        mWordSearchCallback = null
        // A null text throws here; the request is launched before the dialog exists, so the
        // response handler relies on mWordSearchDialog being assigned on the next lines before it
        // runs.
        httpSearchWord(text!!, "")
        mWordSearchDialog =
            WordSearchDialog(activity, text, mBackgroundColor, mTextColor, transparentDialogBackground)
        mWordSearchDialog.setPosition(x, y)
        // Shown through the platform fragmentManager under a fixed tag.
        mWordSearchDialog.show(activity.fragmentManager, "word_search_dialog")
    }
}
