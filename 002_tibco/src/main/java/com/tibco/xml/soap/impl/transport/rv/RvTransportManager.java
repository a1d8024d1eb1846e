/*
 * Shares one Rendezvous transport per address among its users by reference counting in a static
 * table. getTransport creates a TibrvRvdTransport from the address's service, network and daemon
 * on first use and counts later uses; releaseTransport counts down and destroys the transport when
 * the count reaches zero.
 */
package com.tibco.xml.soap.impl.transport.rv;

import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTransport;

import java.util.Hashtable;

/**
 * Manages transports.
 */
public class RvTransportManager {
    /**
     * Keyed by RvTransportAddress, so lookups follow that class's equals and hashCode.
     */
    static Hashtable transports = new Hashtable();
    static RvTransportManager instance = new RvTransportManager();

    class TransportEntry {
        public int refCount;
        public RvTransportAddress address;
        public TibrvTransport transport;

        /**
         * A creation failure is printed and leaves transport null.
         */
        public TransportEntry(RvTransportAddress address) {
            this.address = address;
            refCount = 1;
            try {
                transport = new TibrvRvdTransport(address.getService(),
                                                  address.getNetwork(),
                                                  address.getDaemon());
            } catch (TibrvException e) {
                e.printStackTrace();
            }
        }
    }

    public RvTransportManager() {
        try {
            Tibrv.open();
        } catch (TibrvException exc) {

        }
    }

    @Override
    public void finalize() {
        try {
            Tibrv.close();
        } catch (TibrvException exc) {
        }
    }

    public static RvTransportManager getInstance() {
        return instance;
    }


    public TibrvTransport getTransport(RvTransportAddress address) {
        TransportEntry entry = (TransportEntry)transports.get(address);
        if (entry != null) {
            entry.refCount++;
            return entry.transport;
        }
        TransportEntry newEntry = new TransportEntry(address);
        // Only successful transports are stored, so a failed address gets null back and is tried
        // again on the next call.
        if (newEntry.transport != null) {
            transports.put(address, newEntry);
        }
        return newEntry.transport;
        
    }

    public void releaseTransport(RvTransportAddress address) {
        TransportEntry entry = (TransportEntry)transports.get(address);
        if (entry != null) {
            // Releasing an address that has no entry does nothing.
            if (--entry.refCount == 0) {
                transports.remove(address);
                entry.transport.destroy();
            }
        }
    }
}
