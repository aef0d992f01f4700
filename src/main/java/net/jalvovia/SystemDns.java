package net.jalvovia;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Looks names up with the system resolver; a name that does not resolve gives an empty list.
 */
public final class SystemDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) {
        try {
            // All resolved addresses are returned. An unresolvable name gives an empty list here
            // rather than throwing.
            return Arrays.asList(InetAddress.getAllByName(hostname));
        } catch (UnknownHostException e) {
            return Collections.emptyList();
        }
    }
}
