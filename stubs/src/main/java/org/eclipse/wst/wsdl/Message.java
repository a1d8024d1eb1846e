/*
 * Stand-in for the WSDL model of Eclipse WST (org.eclipse.wst.wsdl), which no registry serves:
 * only the members the mapper calls. util.WSDLResourceImpl loads a WSDL file through EMF into a
 * Definition with its messages, their parts and the schemas of its types section.
 */
package org.eclipse.wst.wsdl;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/** A WSDL message: its qualified name and its parts, in document order. */
public class Message extends MinimalEObjectImpl.Container {

    private final QName qName;
    private final EList<Part> parts = new BasicEList<Part>();

    public Message(Definition definition, QName qName) {
        this.qName = qName;
        eBasicSetContainer(definition, -1);
    }

    public QName getQName() {
        return qName;
    }

    public Definition getEnclosingDefinition() {
        return (Definition) eContainer();
    }

    public EList<Part> getEParts() {
        return parts;
    }

    public Part getPart(String name) {
        for (Part p : parts) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }
}
