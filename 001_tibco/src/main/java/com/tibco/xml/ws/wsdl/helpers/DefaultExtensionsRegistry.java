/*
 * Maps XML expanded names to the classes that implement WSDL extension attributes and extension
 * elements, and builds instances of those classes on request. The constructor fills the two maps
 * by handing the registry to a static register method of each HTTP, MIME, SOAP 1.1, SOAP 1.2, JNDI
 * and JMS extension class. The register methods check the class type and store it under its name.
 * The create methods look that class up and try a public no-argument constructor, then a
 * constructor taking a WsComponent, and fall back to a generic default implementation when neither
 * yields an instance.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionAttribute;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionPoint;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionAttribute;
import com.tibco.xml.ws.wsdl.ext.DefaultExtensionElement;
import com.tibco.xml.ws.wsdl.ext.jms.JmsConnectionFactory;
import com.tibco.xml.ws.wsdl.ext.jms.JmsFaultAddress;
import com.tibco.xml.ws.wsdl.ext.jms.JmsResponseAddress;
import com.tibco.xml.ws.wsdl.ext.jms.JmsTargetAddress;
import com.tibco.xml.ws.wsdl.ext.jndi.JndiContext;
import com.tibco.xml.ws.wsdl.ext.jndi.JndiProperty;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpAddress;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpBinding;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpOperation;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpUrlEncoded;
import com.tibco.xml.ws.wsdl.ext.http.WsHttpUrlReplacement;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeContent;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeMultipartRelated;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimePart;
import com.tibco.xml.ws.wsdl.ext.mime.WsMimeXml;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapAddress;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBody;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapFault;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeader;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapHeaderFault;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapAddress_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBinding_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBody_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapFault_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapHeaderFault_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapHeader_12;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapOperation_12;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * The single parameter type used to find a (WsComponent) constructor is built once during class
 * initialization. It loads that class by name and caches it in wsComponentClass, which the later
 * create calls reuse.
 */
public class DefaultExtensionsRegistry implements WsExtensionsRegistry {
    // ------------------------------------------------------------------------
    // Members
    // ------------------------------------------------------------------------

    // Create only once
    private static final Class[] componentArgTypes = new Class[] {
        DefaultExtensionsRegistry.wsComponentClass != null ? DefaultExtensionsRegistry.wsComponentClass : (DefaultExtensionsRegistry.wsComponentClass = loadClass("com.tibco.xml.ws.wsdl.WsComponent"))
    };

    // Map of all register named attributes. Keys are ExpandedNames, values are Classes that implement
    // WsMutableExtensionAttribute
    protected Map attributes = new HashMap();
    // Map of all register named elements. Keys are ExpandedNames, values are Classes that implement
    // WsMutableExtensionElement
    protected Map elements = new HashMap();

    // Lazily loaded private static class references
    private static Class wsComponentClass, wsMutableExtensionAttributeClass, wsMutableExtensionElementClass;

    // ------------------------------------------------------------------------
    // WsExtensionsRegistry implementation
    // ------------------------------------------------------------------------

    public void registerExtensionAttribute(ExpandedName name, Class attributeClass) {
        if (name == null || attributeClass == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }
        // The interface class is loaded by name on the first registration and cached in the static
        // field afterwards; loadClass turns a missing class into a NoClassDefFoundError.
        Class c = wsMutableExtensionAttributeClass != null ? wsMutableExtensionAttributeClass : (wsMutableExtensionAttributeClass =
            loadClass("com.tibco.xml.ws.wsdl.build.WsMutableExtensionAttribute"));
        // isAssignableFrom accepts the interface itself and any class or subinterface implementing
        // it, so only types that can later be cast to WsMutableExtensionAttribute get into the
        // map.
        if (!c.isAssignableFrom(attributeClass)) {
            throw new IllegalArgumentException("Class must implement com.tibco.xml.ws.wsdl.build.WsMutableExtensionAttribute");
        }
        // HashMap.put replaces any class already registered under an equal name, so the last
        // registration for a name wins.
        attributes.put(name, attributeClass);
    }

    public void registerExtensionElement(ExpandedName name, Class elementClass) {
        if (name == null || elementClass == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }
        Class c = wsMutableExtensionElementClass != null ? wsMutableExtensionElementClass : (wsMutableExtensionElementClass =
            loadClass("com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement"));
        if (!c.isAssignableFrom(elementClass)) {
            throw new IllegalArgumentException("Class must implement com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement");
        }
        // As with attributes, re-registering a name silently overwrites the earlier class.
        elements.put(name, elementClass);
    }

    public WsMutableExtensionAttribute createExtensionAttribute(ExpandedName name, WsMutableExtensionPoint parent) {
        // Unlike element creation, a null parent is rejected up front; a null or unregistered name
        // is not an error and just yields the default attribute below.
        if (parent == null) {
            throw new IllegalArgumentException("Attributes must be created in component context");
        }
        // Default
        WsMutableExtensionAttribute attr = null;

        Class c = (Class) attributes.get(name);
        if (c != null) {
            // first attempt to use a no-arg constructor
            Object obj = null;
            try {
                // Class.newInstance only succeeds for an accessible no-argument constructor;
                // abstract classes, interfaces or classes lacking one throw one of the caught
                // exceptions and drop through to the constructor lookup.
                obj = c.newInstance();
            } catch (IllegalAccessException e) {
                // ignore
            } catch (InstantiationException e) {
                // ignore
            }
            if (obj != null) {
                attr = (WsMutableExtensionAttribute) obj;
                // A no-argument constructor knows nothing of the parent, so it has to be attached
                // explicitly here.
                attr.setParent(parent);
            } else {
                // attempt a (WsComponent) constructor
                Constructor cc = null;
                try {
                    // getConstructor finds only a public constructor whose single parameter type
                    // is exactly WsComponent.
                    cc = c.getConstructor(componentArgTypes);
                } catch (NoSuchMethodException e) {
                    // ignore
                }
                if (cc != null) {
                    try {
                        obj = cc.newInstance(new Object[] {parent});
                    } catch (IllegalAccessException e) {
                        // ignore
                    } catch (InstantiationException e) {
                        // ignore
                    } catch (InvocationTargetException e) {
                        // ignore
                    }
                    if (obj != null) {
                        // No setParent call here, because the constructor already received the
                        // parent.
                        attr = (WsMutableExtensionAttribute) obj;
                    }
                }
            }
        }
        // Else
        if (attr == null) {
            // The default attribute is given the name explicitly, since no registered class is
            // there to carry it.
            attr = new DefaultExtensionAttribute(parent, name);
        }
        return attr;
    }

    public WsMutableExtensionElement createExtensionElement(ExpandedName name, WsMutableExtensionPoint parent) {
        // There is no null check on parent here; it is dereferenced by addExtensionElement further
        // down.
        WsMutableExtensionElement element = newExtensionElement(name, parent);

        // A fresh, empty XI element with the same expanded name becomes the element's content, so
        // the model and its XML node share one name.
        XiNode iNode = XiFactoryFactory.newInstance().createElement(name);

        element.setContent(iNode);
        // Only this variant attaches the new element to its parent; the variant taking an existing
        // node leaves that to the caller.
        parent.addExtensionElement(element);

        return element;
    }

    public WsMutableExtensionElement createExtensionElement(ExpandedName name, WsMutableExtensionPoint parent,
            XiNode xiNode) {

        WsMutableExtensionElement element = newExtensionElement(name, parent);

        // The supplied node is used as is; its name is not compared with name, and the element is
        // not added to parent.
        element.setContent(xiNode);

        return element;
    }

    private WsMutableExtensionElement newExtensionElement(ExpandedName name, WsComponent parent) {
        // Default
        WsMutableExtensionElement element = null;

        // Look up Class registered for name
        Class c = (Class) elements.get(name);
        if (c != null) {
            // Attempt, first, with a no-arg constructor
            Object obj = null;
            try {
                obj = c.newInstance();
            } catch (IllegalAccessException e) {
                // ignore
            } catch (InstantiationException e) {
                // ignore
            }
            if (obj != null) {
                element = (WsMutableExtensionElement) obj;
                // As for attributes, an instance from the no-argument constructor must be told its
                // parent.
                element.setParent(parent);
            } else {
                // Attempt, second, a (WsComponent) constructor
                Constructor cc = null;
                try {
                    cc = c.getConstructor(componentArgTypes);
                } catch (NoSuchMethodException e) {
                    // ignore
                }
                if (cc != null) {
                    try {
                        obj = cc.newInstance(new Object[] {parent});
                    } catch (IllegalAccessException e) {
                        // ignore
                    } catch (InstantiationException e) {
                        // ignore
                    } catch (InvocationTargetException e) {
                        // ignore
                    }
                    if (obj != null) {
                        element = (WsMutableExtensionElement) obj;
                    }
                }
            }
        }
        // Last: no known class found -- or no new instance could be constructed
        if (element == null) {
            // The default element receives only the parent, not the name; its identity comes from
            // the content the public create methods set afterwards.
            element = new DefaultExtensionElement(parent);
        }
        return element;
    }

    /**
     * JDK independent class loader.
     * @param className the name of the class to be loaded
     * @return the resulting class
     */
    /*package*/ static Class loadClass(String className) {
        try {
            // Class.forName resolves with the class loader of this class.
            return Class.forName(className);
        } catch (ClassNotFoundException cnfEx) {
            // The checked exception becomes an Error so the method can be used inside the static
            // field initializer, where checked exceptions are not allowed.
            throw new NoClassDefFoundError(cnfEx.getMessage());
        }
    }

    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------

    /** Constructor. */
    public DefaultExtensionsRegistry() {
        // Extensions
        WsHttpAddress.register(this);
        // Each call passes this registry to an extension class's static register method; because
        // registration replaces by name, a name registered by two of these classes would end bound
        // to whichever is called later in this sequence.
        WsHttpBinding.register(this);
        WsHttpOperation.register(this);
        WsHttpUrlEncoded.register(this);
        WsHttpUrlReplacement.register(this);
        WsMimeContent.register(this);
        WsMimeMultipartRelated.register(this);
        WsMimePart.register(this);
        WsMimeXml.register(this);
        WsSoapAddress.register(this);
        WsSoapBinding.register(this);
        WsSoapBody.register(this);
        WsSoapFault.register(this);
        WsSoapHeaderFault.register(this);
        WsSoapHeader.register(this);
        WsSoapOperation.register(this);
        // SOAP 1.2
        WsSoapAddress_12.register(this);
        WsSoapBinding_12.register(this);
        WsSoapBody_12.register(this);
        WsSoapFault_12.register(this);
        WsSoapHeaderFault_12.register(this);
        WsSoapHeader_12.register(this);
        WsSoapOperation_12.register(this);
        // JNDI
        JndiContext.register(this);
        JndiProperty.register(this);
        // JMS
        JmsConnectionFactory.register(this);
        JmsTargetAddress.register(this);
        JmsResponseAddress.register(this);
        JmsFaultAddress.register(this);
    } // ctor
} // DefaultExtensionsRegistry
