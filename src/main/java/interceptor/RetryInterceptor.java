/*
 * Sends each tagged request up to max(1, maxRetries) times, trying again only after an IOException
 * and pausing 300 ms between attempts. A cancelled call, or the last failed attempt, rethrows at
 * once; the last failure also copies error detail and name onto the tag. After a success in the
 * reader host, a response reached through a redirect opens the redirect's Location through
 * PluginRely.jump.
 */
package interceptor;

import android.content.Intent;
import android.util.Log;

import com.selmero.reader.global.rely.PluginRely;

import java.io.IOException;
import java.util.NoSuchElementException;

import app.net.http.HttpHelper;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import app.net.model.HttpChannelTag;

public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request =  chain.request();
        HttpChannelTag tag = (HttpChannelTag)request.tag();
        if(tag == null) {
            // Untagged requests get one attempt with no retry handling.
            return chain.proceed(request);
        }
        tag.host = request.url().host();
        tag.encodedPath = request.url().encodedPath();
        tag.scheme = request.url().scheme();
        // With maxRetries of zero or less a single attempt is still made.
        int retryTime = Math.max(1, tag.maxRetries);
        boolean shouldRetry = true;
        int index = 0;
        Response response = null;

        while(shouldRetry && index < retryTime) {
            try {
                response = chain.proceed(request);
                shouldRetry =  false;
            } catch (IOException e) {
                boolean isCanceled = false;
                try {
                    // If checking for cancellation itself throws, the call is treated as not
                    // cancelled.
                    isCanceled = chain.call().isCanceled();
                } catch (Throwable ignore) { }
                if (isCanceled) {
                    throw e;
                }
                // Bit 0x10 marks that at least one attempt failed.
                if (index == 0) tag.flags |= 0x10;
                ++ index;
                // With maxRetries 3, the first two failures leave index at 1 and 2 and retry; the
                // third makes it 3, so the else branch records details and throws.
                if(index < retryTime) {
                    try {
                        Thread.sleep(300);
                        HttpHelper.log(tag.serial, false,  "Retry: " + index);
                    } catch (InterruptedException e1) {
                        // An interrupted pause does not stop the loop; the next attempt still
                        // runs.
                        e1.printStackTrace();
                    }
                } else {
                    JSONObject errorMap = new JSONObject();
                    HttpHelper.putErrorDetails(e, errorMap);
                    tag.errorDetail = errorMap.optString("error_detail");
                    tag.errorName = errorMap.optString("error_name");
                    throw e;
                }
            } catch (NoSuchElementException e) {
                // Not retried; rewrapped so this failure leaves the method as the IOException the
                // interface declares.
                throw new IOException(e.getMessage());
            }
        }
        if (PluginRely.isIReader() && response != null && response.priorResponse() != null && response.priorResponse().isRedirect()) {
            Log.e("请求通过","原始 URL: " + request.url());
            String newLocation = response.priorResponse().header("Location");
            Log.e("请求通过","重定向目标: " + newLocation);
            // The prefix check admits both http and https absolute targets; any other Location
            // value is ignored.
            if (newLocation != null && newLocation.startsWith("http")) {
                Intent intent = new Intent();
                intent.putExtra("newActivity", true);
                intent.putExtra("singleTopActivity", true);
                intent.putExtra("pageTag", newLocation);
                intent.putExtra("href", newLocation);
                PluginRely.jump(6, intent);
            }
        }
        return response;
    }
}
