package app.net.dns;

/**
 * Host-to-address table for requests. The app ships no fixed host mapping, so a refresh leaves
 * resolution to the system DNS.
 */
public class DomainManager {
    private static final DomainManager INSTANCE = new DomainManager();

    public static DomainManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing: there is no table to reload.
     */
    public void refresh() {
    }
}
