package app.web2;

import android.net.http.SslCertificate;
import android.net.http.SslError;

/**
 * Lets a wrapped error be passed wherever a platform SslError is expected.
 */
public class SslErrorWrapper extends SslError {
    /**
     * @param error the SSL error to construct an SslError object for
     * @param certificate the SSL certificate associated with the error
     */
    public SslErrorWrapper(int error, SslCertificate certificate) {
        super(error, certificate);
    }
}
