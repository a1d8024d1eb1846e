/*
 * Wires the DOM channel of one black box to the DOM channel of another. Both channel objects are
 * looked up by name and cast to the DOM interfaces, then the handler is added to, or removed from,
 * the supplier.
 */
package com.tibco.xml.channel.dom.runtime;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class DOMConnectionBuilder implements IConnectionBuilder {

    /** Name of the channel type handled by this builder. */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder"; //$NON-NLS-1$

    /**
     * Construct a new instance of DOMConnectionBuilder.
     */
    public DOMConnectionBuilder() {
        super();
    }

    /**
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     */
    public void connect(IBlackBox supplyBlackBox, String supplyChanName, IBlackBox handlerBlackBox, String handlerChanName) {
        // The handler channel is fetched and cast first. If that object is not a DOMHandler, a
        // ClassCastException is thrown before the supplier is touched.
        DOMHandler handler = (DOMHandler)handlerBlackBox.getChannel(handlerChanName);
        DOMSupplier supply = (DOMSupplier)supplyBlackBox.getChannel(supplyChanName);
        supply.addDOMHandler(handler);
    }

    /**
     * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     */
    public void disconnect(IBlackBox supplyBlackBox, String supplyChanName, IBlackBox handlerBlackBox, String handlerChanName) {
        // Disconnect looks up the channels by the same names, so callers must pass the same four
        // arguments they gave to connect for the matching handler to be removed.
        DOMHandler handler = (DOMHandler)handlerBlackBox.getChannel(handlerChanName);
        DOMSupplier supply = (DOMSupplier)supplyBlackBox.getChannel(supplyChanName);
        supply.removeDOMHandler(handler);
    }

}
