/*
 * Builds a SOAP soaplet driver that listens on one Rendezvous address. The constructor wraps a new
 * DefaultSoapDriver, opens Rendezvous, starts a dispatcher on the default queue, and registers an
 * RvTransportDriver bound to the address under the "tibrv" key. If Rendezvous setup throws, it
 * undoes what was opened and throws IllegalStateException.
 */
package com.tibco.xml.soap.kit;

import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.xml.soap.impl.DefaultSoapDriver;
import com.tibco.xml.soap.impl.DefaultSoapletDriver;
import com.tibco.xml.soap.impl.transport.rv.RvTransportAddress;
import com.tibco.xml.soap.impl.transport.rv.RvTransportDriver;

/**
 * A create-and-forget processing driver for the Rendezvous transport.
 */
public class RvSoapDriver extends DefaultSoapletDriver {
    private RvTransportAddress _listenAddress;
    private RvTransportDriver _transportDriver;
    private TibrvDispatcher _rvDispatcher;
    
    /**
     * Creates an RvSoapDriver to listen on the specified Rendezvous address.
     */
    public RvSoapDriver(RvTransportAddress listenAddress) {
        super(new DefaultSoapDriver());
        
        if (listenAddress == null)
            throw new IllegalArgumentException("Rendezvous address may not be null");
        
        _listenAddress = listenAddress;
        
        // Initialize Rendezvous.
        try {
            Tibrv.open();
            // The dispatcher runs its own thread that keeps dispatching events from the default
            // queue.
            _rvDispatcher = new TibrvDispatcher("RV Dispatcher",Tibrv.defaultQueue());
            _transportDriver= new RvTransportDriver();
        } catch (TibrvException ex) {
            // Null here when Tibrv.open() or the dispatcher constructor itself threw.
            if (_rvDispatcher != null)
                _rvDispatcher.destroy();
            try {
                Tibrv.close();
            } catch (TibrvException ex2) {
            }
            throw new IllegalStateException("Failed to initialize rv: " + ex.getMessage());
        }
        // Reached only after setup succeeded, so _transportDriver is non-null.
        _transportDriver.setListenAddress(_listenAddress);
        m_driver.registerTransportDriver(_transportDriver,"tibrv");
    }
}
