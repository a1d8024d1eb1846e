/*
 * Wraps one parsed WSDL document as a target-namespace fragment, so the namespace machinery
 * inherited from TnsFragmentBase can look up and list its messages, port types, bindings and
 * services. Component kinds are passed as ints: 1 message, 2 port type, 3 binding, 4 service, and
 * -1 for all four together. The shallow lookups go straight to the WSDL object, while the typed
 * getters go through the inherited getComponent and getComponents. Includes are refused, by
 * addInclude throwing and by assumeNamespace reporting an error, and resolveAndCheck walks the
 * base, the document, the components and then the imports.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.TnsNamespaceKind;
import com.tibco.xml.tns.parse.TnsResolvable;
import com.tibco.xml.tns.parse.helpers.TnsFragmentBase;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.util.Iterator;

public class WsdlFragment extends TnsFragmentBase
        implements
            TnsFragment,
            WsNamespace,
            TnsResolvable {
    /**
     * @see com.tibco.xml.tns.parse.TnsResolvable#getNamespaceType()
     */
    public Class getNamespaceType() {
        // The Class object is looked up by name once and cached in a static field shared by every
        // fragment; if the class is missing, classForName turns that into a NoClassDefFoundError.
        return namespaceTypeClass != null ? namespaceTypeClass : 
            (namespaceTypeClass = classForName("com.tibco.xml.ws.wsdl.WsNamespace"));
    }

    /**
     * @see com.tibco.xml.tns.parse.TnsResolvable#getNamespaceKind()
     */
    public TnsNamespaceKind getNamespaceKind() {
        return WsNamespaceKind.getInstance();
    }

    /**
     * @see com.tibco.xml.tns.TargetNamespaceProvider#getNamespaceURI()
     */
    public String getNamespaceURI() {
        return wsdl.getTargetNamespace();
    }

    /**
     * @see com.tibco.xml.tns.parse.TnsFragment#getComponentShallow(java.lang.String, int)
     */
    public TnsComponent getComponentShallow(String name, int kind) {
        TnsComponent result = null;
        // Any kind other than 1 to 4, including -1, leaves result null. The cast requires the held
        // document to be a Wsdl, otherwise a ClassCastException is thrown.
        switch (kind) {
            case 1:
                result = ((Wsdl) wsdl).findMessage(name);
                break;
            case 4:
                result = ((Wsdl) wsdl).findService(name);
                break;
            case 3:
                result = ((Wsdl) wsdl).findBinding(name);
                break;
            case 2:
                result = ((Wsdl) wsdl).findPortType(name);
                break;
        }
        return result;
    }

    /**
     * @see com.tibco.xml.tns.parse.TnsFragment#getComponentsShallow(int)
     */
    public Iterator getComponentsShallow(int kind) {
        Iterator result = null;
        switch (kind) {
            // -1 chains the four kinds in the order messages, port types, bindings, services; an
            // unknown kind gets an empty iterator rather than null, unlike the shallow single
            // lookup.
            case -1:
                result = Iterators.combine(new Iterator[]{wsdl.getMessages(),
                    wsdl.getPortTypes(),
                    wsdl.getBindings(),
                    wsdl.getServices()});
                break;
            case 1:
                result = wsdl.getMessages();
                break;
            case 4:
                result = wsdl.getServices();
                break;
            case 3:
                result = wsdl.getBindings();
                break;
            case 2:
                result = wsdl.getPortTypes();
                break;
            default:
                result = Iterators.EMPTY;
        }
        return result;
    }

    /**
     * Sub-fragments are handed to the inherited addFragment unchanged.
     */
    public void addSubFragment(TnsFragment f) {
        addFragment(f);
    }

    /**
     * @see com.tibco.xml.tns.parse.TnsFragment#addInclude(com.tibco.xml.tns.parse.TnsInclude)
     */
    public void addInclude(TnsInclude include) {
        // Adding an include always fails with an unchecked exception, so callers must not route
        // includes to a WSDL fragment.
        throw new RuntimeException("WSDLs do not support includes.");
    }

    /**
     * @see com.tibco.xml.tns.parse.helpers.TnsFragmentBase#resolveAndCheck(com.tibco.xml.tns.TargetNamespaceProvider)
     */
    public void resolveAndCheck(TargetNamespaceProvider env) {
        // The order is the base class first, then the document, then each component of all kinds,
        // then each import. Every import entry is cast to WsComponent, so one of another type
        // stops the check with a ClassCastException.
        super.resolveAndCheck(env);
        wsdl.resolveAndCheck(env);

        for (Iterator all = getComponents(-1); all.hasNext();) {
            WsComponent tnsCompoment = (WsComponent) all.next();
            tnsCompoment.resolveAndCheck(env);
        }
        for (Iterator imports = wsdl.getImports(); imports.hasNext();) {
            WsComponent imp = (WsComponent) imports.next();
            imp.resolveAndCheck(env);
        }
    }

    public WsWsdl getWsdl() {
        return this.wsdl;
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getInternalSchemas()
     */
    public Iterator getInternalSchemas() {
        return wsdl.getInternalSchemas();
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getMessages()
     */
    public Iterator getMessages() {
        return getComponents(1);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getMessage(java.lang.String)
     */
    public WsMessage getMessage(String name) {
        return (WsMessage) getComponent(name, 1);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getPortTypes()
     */
    public Iterator getPortTypes() {
        return getComponents(2);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getPortType(java.lang.String)
     */
    public WsPortType getPortType(String name) {
        return (WsPortType) getComponent(name, 2);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getServices()
     */
    public Iterator getServices() {
        return getComponents(4);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getService(java.lang.String)
     */
    public WsService getService(String name) {
        return (WsService) getComponent(name, 4);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getBindings()
     */
    public Iterator getBindings() {
        return getComponents(3);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsNamespace#getBinding(java.lang.String)
     */
    public WsBinding getBinding(String name) {
        return (WsBinding) getComponent(name, 3);
    }

    /**
     * Constructor
     *
     * @param wsdl the WSDL document this fragment represents
     */
    public WsdlFragment(WsWsdl wsdl) {
        super();
        this.wsdl = wsdl;
        // setDocument receives the same object kept in wsdl, so the base class and this class
        // refer to one document.
        setDocument(wsdl);
    }

    /**
     * @see com.tibco.xml.tns.parse.helpers.TnsFragmentBase#getIdentifier()
     */
    public String getIdentifier() {
        // For a target namespace such as urn:a this gives "WSDL targetNamespace = urn:a".
        return new StringBuffer().append("WSDL targetNamespace = ").append(getNamespaceURI())
                .toString();
    }

    /**
     * @see com.tibco.xml.tns.parse.helpers.TnsFragmentBase#assumeNamespace(java.lang.String, com.tibco.xml.tns.TnsErrorContainer)
     */
    public void assumeNamespace(String namespaceURI, TnsErrorContainer errors) {
        // Instead of adopting the offered namespace, this records an ERROR keyed no_includes_wsdl
        // in the WSDL message bundle, with no message arguments and -1 for both int arguments.
        errors.addError(TnsErrorSeverity.ERROR,
            "com.tibco.xml.ws.wsdl.helpers.msgs.WSDL",
            "no_includes_wsdl",
            (Object[]) null,
            -1,
            -1);
    }

    /**
     * @see com.tibco.xml.tns.parse.helpers.TnsFragmentBase#makeCollisionMarker(com.tibco.xml.tns.TnsComponent, com.tibco.xml.tns.TnsComponent)
     */
    protected TnsComponent makeCollisionMarker(TnsComponent old, TnsComponent newComp) {
        // WSDL doesnt care...
        return null;
    }

    private WsWsdl wsdl;

    private static Class namespaceTypeClass;
    

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as the unchecked
            // NoClassDefFoundError, keeping its message, so getNamespaceType needs no throws
            // clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
