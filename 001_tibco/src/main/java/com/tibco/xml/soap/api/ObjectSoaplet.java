package com.tibco.xml.soap.api;

import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsWsdl;

/**
 * Common interface for object based soaplets such as {@link RpcSoaplet}.
 */
public interface ObjectSoaplet
{
    /**
     * Determines whether the Soaplet understands the given {@link ExpandedName}
     * @param name is the name of the soaplet
     * @return <code>true</code> if the name is valid
     */
    public boolean understands(ExpandedName name);

    /**
     * Execute the Soaplet
     * @param name the name of the soaplet
     * @param args the call arguments
     * @param finisher receives the result of the call
     */
    public void execute(ExpandedName name, Object [] args, ObjectSoapletFinisher finisher);

    /**
     * Returns the Type converter provider, or null if not supported.
     *
     * @return the Type converter provider, or null
     */
    public TypeConverterProvider getTypeConverterProvider();

    /**
     * Returns the Reflector provider, or null if not supported.
     *
     * @return the reflector provider or null
     */
    public XmlReflectorProvider getXmlReflectorProvider();

    /**
     * Returns the wsdl information for this object.
     * @return the wsdl information
     */
    public WsWsdl getWsdl();
}
