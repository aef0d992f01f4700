/*
 * WebResourceResponse built from a mime type, an encoding and a stream; interceptRequest in
 * WebViewClientHandler returns this type.
 */
package app.web2;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class WebResponse extends WebResourceResponse {

    public WebResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

}
