/*
 * Builds a retry request for a 401 or 407 response, or gives null. It walks the response's
 * challenges in order and skips any that are not Basic. For each, it asks java.net.Authenticator
 * for a user name and password, giving the proxy host and port for a 407 or the URL's host and
 * port otherwise, with an address from address. The first challenge that yields credentials wins:
 * it returns the original request with a Proxy-Authorization or Authorization header. When no
 * challenge yields any, the result is null.
 */
package auth;

import net.jalvovia.Dns;
import net.jalvovia.Interceptor;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.List;

import okhttp3.Challenge;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers Basic challenges (401 from a server, 407 from a proxy) with the credentials the
 * system java.net.Authenticator gives for the host, resolved through the given Dns. Returns null
 * when there are none.
 */
public final class DnsAuthenticator implements Interceptor {
    public final Dns dns;

    public DnsAuthenticator(Dns dns) {
        this.dns = dns;
    }

    @Override
    public Request intercept(Route route, Response response) {
        Request request = response.request();
        HttpUrl url = request.url();
        // Any code but 407 is treated as a server challenge.
        boolean proxyAuth = response.code() == 407;
        // Without a route, NO_PROXY stands in.
        Proxy proxy = route != null ? route.proxy() : Proxy.NO_PROXY;
        for (Challenge challenge : response.challenges()) {
            if (!"Basic".equalsIgnoreCase(challenge.scheme())) {
                continue;
            }
            PasswordAuthentication auth;
            // A proxy challenge whose address is not a socket address is asked for as a server.
            if (proxyAuth && proxy.address() instanceof InetSocketAddress) {
                InetSocketAddress address = (InetSocketAddress) proxy.address();
                auth = Authenticator.requestPasswordAuthentication(address.getHostName(), address(proxy, url),
                        address.getPort(), url.scheme(), challenge.realm(), challenge.scheme(), url.url(),
                        Authenticator.RequestorType.PROXY);
            } else {
                auth = Authenticator.requestPasswordAuthentication(url.host(), address(proxy, url), url.port(),
                        url.scheme(), challenge.realm(), challenge.scheme(), url.url(), Authenticator.RequestorType.SERVER);
            }
            if (auth != null) {
                // Encodes with the charset the challenge names.
                String credential = Credentials.basic(auth.getUserName(), new String(auth.getPassword()), challenge.charset());
                return request.newBuilder().header(proxyAuth ? "Proxy-Authorization" : "Authorization", credential).build();
            }
        }
        return null;
    }

    /**
     * A non-direct proxy gives its own socket address, which may be null when unresolved;
     * otherwise the URL's host is looked up through dns and the first result is used, or null when
     * the lookup finds none.
     */
    private InetAddress address(Proxy proxy, HttpUrl url) {
        if (proxy.type() != Proxy.Type.DIRECT && proxy.address() instanceof InetSocketAddress) {
            return ((InetSocketAddress) proxy.address()).getAddress();
        }
        List<InetAddress> addresses = dns.lookup(url.host());
        return addresses.isEmpty() ? null : addresses.get(0);
    }
}
