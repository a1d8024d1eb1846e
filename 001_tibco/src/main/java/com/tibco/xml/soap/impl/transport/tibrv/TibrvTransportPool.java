/*
 * Keeps one RVD transport per address key in a static Hashtable with a count of holders.
 * getTransport adds a holder or creates the transport; release drops one and destroys the
 * transport when none remain.
 */
package com.tibco.xml.soap.impl.transport.tibrv;

import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTransport;

import java.util.Hashtable;

/**
 * Shares TIB/RVD transports by address, with reference counting.
 */
public class TibrvTransportPool {
  
  class TransportEntry {
    public int refCount;
    public TibrvAddress address;
    public TibrvTransport transport;
    
    public TransportEntry(TibrvAddress address) {
      this.address = address;
      refCount = 1;
      try {
        // A creation failure is printed and leaves the transport null, so the entry is neither
        // stored nor counted.
        this.transport = new TibrvRvdTransport(
          address.getService(), address.getNetwork(), address.getDaemon());
      }
      catch (TibrvException ex) {
        ex.printStackTrace();
      }        
    }
  }
  
  static Hashtable transports = new Hashtable();
  /**
   * Built at class load, which opens TIB/RV once through the constructor.
   */
  static TibrvTransportPool instance = new TibrvTransportPool();
  
  public void finalize() {
    try {
      Tibrv.close();
    }
    catch (TibrvException ex) {
    }
  }
  
  public static TibrvTransportPool getInstance() {
    return instance;
  }
  
  public TibrvTransport getTransport(TibrvAddress address) {
    TransportEntry entry=
      (TransportEntry)transports.get(address);
    if (entry != null) {
      // For example, listening and then sending to one address key raises the count to 2, and two
      // releases destroy the transport.
      entry.refCount++;
      return entry.transport;
    }
    entry = new TransportEntry(address);
    if (entry.transport != null)
      transports.put(address, entry);
    return entry.transport;
  }
  
  public void release(TibrvAddress address) {
    TransportEntry entry = (TransportEntry)transports.get(address);
    // Releasing an unknown address, including one whose creation failed, does nothing.
    if (entry != null) {
      if (--entry.refCount == 0) {
        transports.remove(address);
        entry.transport.destroy();
      }
    }
  }    
      
  public TibrvTransportPool() {
    try {
      Tibrv.open();
    }
    catch (TibrvException ex) {
    }
  }
}
