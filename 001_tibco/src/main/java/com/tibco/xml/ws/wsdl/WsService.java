package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;

import java.util.Iterator;

/** Service component of WSDL. */
public interface WsService extends WsExtensionPoint, TnsComponent {
    /**
     * Qualified name of the serviceType, whereas getServiceType returns the component itself.
     */
    ExpandedName getServiceTypeName();
    /** @return serviceType which is being bound. */
    WsServiceType getServiceType();

    /** @return Iterator of ports in this service. */
    Iterator getPorts();

    /**
     * @param portName
     * @return Port which is provided by this service.
     */
    WsPort getPort(ExpandedName portName);
}
