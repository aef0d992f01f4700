/*
 * Resolves a host name to a list of addresses, with SYSTEM as one shared SystemDns instance.
 */
package net.jalvovia;

import java.net.InetAddress;
import java.util.List;

public interface Dns {
    SystemDns SYSTEM = new SystemDns();

    List<InetAddress> lookup(String hostname);
}
