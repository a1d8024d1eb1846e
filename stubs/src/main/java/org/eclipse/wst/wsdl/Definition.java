/*
 * Stand-in for the WSDL model of Eclipse WST (org.eclipse.wst.wsdl), which no registry serves:
 * only the members the mapper calls. util.WSDLResourceImpl loads a WSDL file through EMF into a
 * Definition with its messages, their parts and the schemas of its types section.
 */
package org.eclipse.wst.wsdl;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/** A WSDL document: its target namespace, location, namespace prefixes, types and messages. */
public class Definition extends MinimalEObjectImpl.Container {

    private final String targetNamespace;
    private final String location;
    private final Map<String, String> prefixToNamespace = new LinkedHashMap<String, String>();
    private final EList<Message> messages = new BasicEList<Message>();
    private Types types;

    public Definition(String targetNamespace, String location) {
        this.targetNamespace = targetNamespace;
        this.location = location;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    public String getLocation() {
        return location;
    }

    /**
     * A null prefix and a null namespace are stored as given in this stub, whereas WST's
     * Definition maps a null prefix to "" and removes the prefix when the namespace is null.
     */
    public void addNamespace(String prefix, String namespace) {
        prefixToNamespace.put(prefix, namespace);
    }

    public String getNamespace(String prefix) {
        return prefixToNamespace.get(prefix);
    }

    /** The first prefix declared for the namespace, or null. */
    public String getPrefix(String namespace) {
        for (Map.Entry<String, String> e : prefixToNamespace.entrySet()) {
            if (e.getValue().equals(namespace)) {
                return e.getKey();
            }
        }
        return null;
    }

    public Types getETypes() {
        return types;
    }

    public void setETypes(Types types) {
        this.types = types;
    }

    public EList<Message> getEMessages() {
        return messages;
    }

    public Message getMessage(QName name) {
        for (Message m : messages) {
            if (m.getQName().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
