/*
 * OkHttp interceptor that annotates the request's HttpChannelTag after the response arrives: it
 * records the URL's host, path and scheme, sets bit 8 of flags when logging is on, and for status
 * 300, 301, 302 or 303 stores the code, reports the tag and finishes it. Requests without a tag,
 * and every other status, pass through, and the response is returned unchanged in all cases.
 */
package interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.net.http.HttpHelper;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.net.model.HttpChannelTag;

public class RedirectStatusInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request =  chain.request();
        Response response = chain.proceed(request);
        HttpChannelTag tag = (HttpChannelTag)request.tag();
        if(tag == null) {
            return response;
        }
        tag.host = request.url().host();
        tag.encodedPath = request.url().encodedPath();
        tag.scheme = request.url().scheme();

        if (tag.logEnabled) {
            tag.flags |= 8;
        }

        switch (response.code()) {
            case HttpURLConnection.HTTP_MULT_CHOICE:
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
                tag.redirectCode = response.code();
                HttpHelper.reportNetStatus(tag);
                tag.finish();
                break;
            default:
                break;
        }
        return response;
    }
}
