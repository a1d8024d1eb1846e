package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;

import java.util.Iterator;

/** Message component of WSDL. */
public interface WsMessage extends WsExtensionPoint, TnsComponent {
    /** @return Iterator of MessageParts. */
    Iterator getMessageParts();
    
    /**
     * @param part
     * @return MessagePart with the specified name, or null, if there is no
     *      WsMessagePart with the name.
     */
    WsMessagePart getMessagePart(ExpandedName part);
}
