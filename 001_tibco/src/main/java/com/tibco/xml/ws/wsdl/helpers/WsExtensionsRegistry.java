package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionAttribute;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionPoint;

/**
 * Registrations are keyed by expanded name, so equal local names in different namespaces map to
 * different classes. The create methods attach the new extension to the parent themselves, so
 * callers must not add it again.
 */
public interface WsExtensionsRegistry {
    
    /**
     * Register an extension attribute class.
     * @param name ExpandedName of the attribute
     * @param clazz implementing class
     */
    public void registerExtensionAttribute(ExpandedName name, Class clazz);
    
    /**
     * Register an extension element class.
     * @param name ExpandedName eg {"http://schemas.xmlsoap.org/wsdl/soap/", "address"}
     * @param clazz implementing class
     */
    public void registerExtensionElement(ExpandedName name, Class clazz);
    
    /**
     * Create the mutable extension attribute install it in the parent.
     * @param name name of attribute.
     * @param parent extension point that will get this extension attribute.
     */
    public WsMutableExtensionAttribute createExtensionAttribute(ExpandedName name, WsMutableExtensionPoint parent);
    
    
    /**
     * Create an extension element install it in the parent.
     */
    public WsMutableExtensionElement createExtensionElement(ExpandedName name, WsMutableExtensionPoint parent);

    /**
     * Create an extension element from the given node and install it in the parent.
     */
    public WsMutableExtensionElement createExtensionElement(ExpandedName name, WsMutableExtensionPoint parent, XiNode elementNode);
}
