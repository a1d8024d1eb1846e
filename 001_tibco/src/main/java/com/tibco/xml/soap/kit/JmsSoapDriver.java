package com.tibco.xml.soap.kit;

import com.tibco.xml.soap.impl.DefaultSoapDriver;
import com.tibco.xml.soap.impl.DefaultSoapletDriver;
import com.tibco.xml.soap.impl.transport.jms.JmsConfig;
import com.tibco.xml.soap.impl.transport.jms.JmsTransportDriver;

public class JmsSoapDriver extends DefaultSoapletDriver {
    private JmsConfig jmsAddress;
    private JmsTransportDriver jmsDriver;
    
    /**
     * Creates a SOAP driver with a built-in JMS transport driver.
     *
     * @param jmsAddress the JMS address to use. May not be null.
     */
    public JmsSoapDriver(JmsConfig jmsAddress) {
        super(new DefaultSoapDriver());
        
        // Checked only after super has run, since Java requires the super call first; a
        // DefaultSoapDriver is already built when this throws.
        if (jmsAddress == null) {
            throw new IllegalArgumentException("JMS address may not be null");
        }
        
        this.jmsAddress = jmsAddress;
        
        jmsDriver = new JmsTransportDriver(null, null);
        jmsDriver.setConfig(this.jmsAddress);

        // Registered under JmsConfig.DEFAULT_SERVER_NAME rather than a URL scheme such as "http".
        m_driver.registerTransportDriver(jmsDriver, JmsConfig.DEFAULT_SERVER_NAME);
    }
}
