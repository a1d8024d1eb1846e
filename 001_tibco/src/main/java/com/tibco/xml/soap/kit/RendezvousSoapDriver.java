/*
 * Builds a soaplet driver that sends SOAP over Rendezvous: the constructor checks the address,
 * opens Rendezvous, creates a dispatcher thread on the default queue and the transport driver,
 * then registers that driver under "tibrv". If setup throws, it destroys any dispatcher, closes
 * Rendezvous and throws IllegalStateException.
 */
package com.tibco.xml.soap.kit;

import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.xml.soap.impl.DefaultSoapDriver;
import com.tibco.xml.soap.impl.DefaultSoapletDriver;
import com.tibco.xml.soap.impl.transport.tibrv.TibrvAddress;
import com.tibco.xml.soap.impl.transport.tibrv.TibrvTransportDriver;

/**
 * SoapDriver implementation over Rendezvous.
 */
public class RendezvousSoapDriver extends DefaultSoapletDriver {
    private TibrvAddress rendezvousAddress;
    private TibrvTransportDriver rendezvousDriver;

    private TibrvDispatcher dispatcher;
    
    /**
     * Opens Rendezvous and registers a built-in Rendezvous transport driver
     * for the address specified.
     *
     * @param rendezvousAddress the Rendezvous address to use. May not be null.
     */
    public RendezvousSoapDriver(TibrvAddress rendezvousAddress) {
        super(new DefaultSoapDriver());
        
        if (rendezvousAddress == null) {
            throw new IllegalArgumentException("Rendezvous address may not be null");
        }
        
        this.rendezvousAddress = rendezvousAddress;

        try {
            Tibrv.open();
            //Allocate a thread for processing.
            dispatcher = new TibrvDispatcher("RV Dispatcher", Tibrv.defaultQueue());
            rendezvousDriver = new TibrvTransportDriver();
        }
        catch (TibrvException e) {
            // The dispatcher is still null when Tibrv.open or the dispatcher constructor threw.
            if (dispatcher != null) {
                dispatcher.destroy();
            }
            // Errors from closing are ignored, so the caller sees the message of the first
            // failure.
            try {
                Tibrv.close();
            }
            catch (TibrvException ignored) {
            }
            throw new IllegalStateException("Failed to initialize rv: " + e.getMessage());
        }

        // Reached only when the try block finished, so rendezvousDriver is non-null here.
        rendezvousDriver.setAddress(this.rendezvousAddress);

        m_driver.registerTransportDriver(rendezvousDriver, "tibrv");
    }
}
