/*
 * Presents a WSDL document's messages, port types, bindings and services as a target-namespace
 * fragment whose namespace is the WSDL's targetNamespace. Integer component kinds select which
 * WSDL lookup or iterator is used. The typed getters pass those same kinds to the inherited
 * getComponent and getComponents. resolveAndCheck runs the base resolution, then the WSDL's own,
 * then each component and each import in turn. Includes are refused: addInclude throws, and
 * assumeNamespace records an error.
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

/**
 * Implementation of a TnsFragment which is backed by the contents of a WSDL
 * document.
 *
 */
public class WsdlTnsFragmentImpl extends TnsFragmentBase implements TnsFragment, TnsResolvable, WsNamespace {
    
    private WsWsdl wsdl;
    
    public WsdlTnsFragmentImpl(WsWsdl wsdl) {
        this.wsdl = wsdl;
        // Hands the WSDL to the base class as the fragment's document while the typed field serves
        // the lookups below.
        setDocument(wsdl);
    }

    public Class getNamespaceType() {
        return WsNamespace.class;
    }

    public TnsNamespaceKind getNamespaceKind() {
        return WsNamespaceKind.getInstance();
    }

    /**
     * This implementation always returns the targetNamespace as defined in the
     * WSDL.
     */
    public String getNamespaceURI() {
        return wsdl.getTargetNamespace();
    }

    // Component kinds: 1 = message, 2 = port type, 3 = binding, 4 = service, -1 = all
    public TnsComponent getComponentShallow(String name, int type) {
        // Any other kind, including -1, leaves this null, so a single-name lookup never searches
        // across all kinds; each case also needs wsdl to be a Wsdl instance or the cast throws
        // ClassCastException.
        TnsComponent tnsc = null;
        switch (type) {
        case 1:
            tnsc = ((Wsdl) wsdl).findMessage(name);
            break;
        case 2:
            tnsc = ((Wsdl) wsdl).findPortType(name);
            break;
        case 3:
            tnsc = ((Wsdl) wsdl).findBinding(name);
            break;
        case 4:
            tnsc = ((Wsdl) wsdl).findService(name);
            break;
        }
        return tnsc;
    }
    
    public Iterator getComponentsShallow(int type) {
        Iterator iterator;
        // Unlisted kinds yield an empty iterator, while -1 chains all four iterators so messages
        // come first, then port types, bindings and services.
        switch (type) {
        case 1:
            iterator = wsdl.getMessages();
            break;
        case 2:
            iterator = wsdl.getPortTypes();
            break;
        case 3:
            iterator = wsdl.getBindings();
            break;
        case 4:
            iterator = wsdl.getServices();
            break;
        case -1:
            iterator = Iterators.combine(new Iterator[] {
                wsdl.getMessages(),
                wsdl.getPortTypes(),
                wsdl.getBindings(),
                wsdl.getServices()
            });
            break;
        default:
            iterator = Iterators.EMPTY;
        break;
        }
        return iterator;
    }
    
    /**
     * This implementation just performs a standard add of the given fragment.
     */
    public void addSchemaFragment(TnsFragment tnsf) {
        addFragment(tnsf);
    }

    /**
     * WSDLs do not support includes; this always throws.
     */
    public void addInclude(TnsInclude includedFragment) {
        // Any include attempt fails at once with an unchecked exception instead of being recorded
        // as an error.
        throw new RuntimeException("WSDLs do not support includes.");        
    }
    
    /**
     * Base resolution runs first, then the WSDL itself, then its components and imports; every
     * object returned by either iterator must implement WsComponent or the cast fails.
     */
    public void resolveAndCheck(TargetNamespaceProvider provider) {
        super.resolveAndCheck(provider);
        wsdl.resolveAndCheck(provider);
        Iterator components = getComponents(-1);
        while (components.hasNext()) {
            ((WsComponent) components.next()).resolveAndCheck(provider);
        }
        // Reuses the same iterator variable for the imports once the component pass has finished.
        components = wsdl.getImports();
        while (components.hasNext()) {
            ((WsComponent) components.next()).resolveAndCheck(provider);
        }
    }

    public WsWsdl getWsdl() {
        return wsdl;
    }

    public Iterator getInternalSchemas() {
        return wsdl.getInternalSchemas();
    }

    public Iterator getMessages() {
        return getComponents(1);
    }

    public WsMessage getMessage(String msgLocalName) {
        return (WsMessage) getComponent(msgLocalName, 1);
    }

    public Iterator getPortTypes() {
        return getComponents(2);
    }

    public WsPortType getPortType(String ptLocalName) {
        return (WsPortType) getComponent(ptLocalName, 2);
    }

    public Iterator getServices() {
        return getComponents(4);
    }

    public WsService getService(String localName) {
        return (WsService) getComponent(localName, 4);
    }

    public Iterator getBindings() {
        return getComponents(3);
    }

    public WsBinding getBinding(String localName) {
        return (WsBinding) getComponent(localName, 3);
    }
    
    public String getIdentifier() {
        // For a targetNamespace of "urn:a" this yields "WSDL targetNamespace = urn:a".
        return "WSDL targetNamespace = "+getNamespaceURI();
    }
    
    public void assumeNamespace(String namespace, TnsErrorContainer errorContainer) {
        // The namespace argument is ignored: the method always adds one ERROR under the
        // no_includes_wsdl key, with no arguments and -1 for both position values.
        errorContainer.addError(TnsErrorSeverity.ERROR,
                "com.tibco.xml.ws.wsdl.helpers.msgs.WSDL", 
                "no_includes_wsdl",  //NLS
                (Object[]) null,
                -1,
                -1);
    }

    protected TnsComponent makeCollisionMarker(
            TnsComponent replacedComponent, TnsComponent replacingComponent) {
        // Returns null for every pair of components, so no collision marker object is produced
        // when one component replaces another.
        return null;
    }
}
