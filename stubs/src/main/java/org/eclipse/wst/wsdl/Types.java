/*
 * Stand-in for the WSDL model of Eclipse WST (org.eclipse.wst.wsdl), which no registry serves:
 * only the members the mapper calls. util.WSDLResourceImpl loads a WSDL file through EMF into a
 * Definition with its messages, their parts and the schemas of its types section.
 */
package org.eclipse.wst.wsdl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.xsd.XSDSchema;

/** The types section of a WSDL document: the schemas written inline in it. */
public class Types extends MinimalEObjectImpl.Container {

    private final List<XSDSchema> schemas = new ArrayList<XSDSchema>();

    public List<XSDSchema> getSchemas() {
        return schemas;
    }
}
