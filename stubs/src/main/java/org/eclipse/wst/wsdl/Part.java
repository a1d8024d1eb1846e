/*
 * Stand-in for the WSDL model of Eclipse WST (org.eclipse.wst.wsdl), which no registry serves:
 * only the members the mapper calls. util.WSDLResourceImpl loads a WSDL file through EMF into a
 * Definition with its messages, their parts and the schemas of its types section.
 */
package org.eclipse.wst.wsdl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

/** A part of a WSDL message, declared either by a schema element or by a schema type. */
public class Part extends MinimalEObjectImpl.Container {

    private final String name;
    private final XSDElementDeclaration elementDeclaration;
    private final XSDTypeDefinition typeDefinition;

    public Part(Message message, String name, XSDElementDeclaration elementDeclaration, XSDTypeDefinition typeDefinition) {
        this.name = name;
        this.elementDeclaration = elementDeclaration;
        this.typeDefinition = typeDefinition;
        eBasicSetContainer(message, -1);
    }

    public String getName() {
        return name;
    }

    public XSDElementDeclaration getElementDeclaration() {
        return elementDeclaration;
    }

    public XSDTypeDefinition getTypeDefinition() {
        return typeDefinition;
    }

    public Definition getEnclosingDefinition() {
        return ((Message) eContainer()).getEnclosingDefinition();
    }
}
