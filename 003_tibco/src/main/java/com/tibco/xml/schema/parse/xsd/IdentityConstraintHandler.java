/*
 * Parses key, keyref and unique. start creates the constraint, sets its category from the element
 * name and sets its name and refer target. startChild reads the xpath of selector and field
 * children in the schema flavor's namespace and sets the selector or adds a field. It returns a
 * reused AnnotatedContentHandler bound to the constraint, so annotations inside those children
 * attach to it. endChild forwards only annotations.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.impl.DefaultPath;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IdentityConstraintHandler extends AnnotatedContentHandler {
    
    /**
     * Reused for every selector and field child instead of allocating one per child.
     */
    XSDLSchemaContentHandler childHandler;

    @Override
    public void start(String namespace, String local, String rawName, Attributes attrs)
    throws SAXException {
        setComponent(createIdentityConstraint(attrs));

        if ("key".equals(local)) {
            getIdentityConstraint().setCategory(0);
        } else if ("keyref".equals(local)) {
            getIdentityConstraint().setCategory(1);
        } else { // "unique"
            getIdentityConstraint().setCategory(2);
        }

        String val;
        
        val = trim(attrs.getValue("name"));
        
        if (val != null) {
            getIdentityConstraint().setName(val);
        }
        
        val = attrs.getValue("refer");
        
        if (val != null) {
            getIdentityConstraint().setReferencedKey(getIdentityConstraintRef(val));
        }
    }
    
    @Override
    public ShallowContentHandler startChild(String namespace, String local, String rawName, Attributes attrs)
    throws SAXException {
        
        if ("annotation".equals(local)) {
            return super.startChild(namespace, local, rawName, attrs);
        }
        
        if (getSchema().getFlavor().getNamespace().equals(namespace)) {
            // The namespace context is taken while the child element starts, so prefixes in the
            // xpath resolve against the declarations in scope there.
            NamespaceContext nc = getDriver().getNamespaceContext();
            String val = attrs.getValue("xpath");
            
            if (val != null) {
                try {
                    if ("selector".equals(local)) {
                        getIdentityConstraint().setSelector(DefaultPath.parse(val, nc));
                    } else if ("field".equals(local)) {
                        // Each field element adds one path, so the fields keep document order.
                        getIdentityConstraint().addField(DefaultPath.parse(val, nc));
                    }
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
                    // An unknown prefix is reported and the path is dropped, but the child still
                    // gets a handler and parsing goes on.
                    reportError(pnfe.getMessage());
                }
            }
            
            if (childHandler == null) {
                childHandler = new AnnotatedContentHandler();
            }
            
            // Rebound on every child because the same handler object may have served a different
            // constraint before.
            childHandler.setComponent(getComponent());
            return childHandler;

        }
        
        // Children outside the schema namespace get no handler.
        return null;
    }
    
    @Override
    public void endChild(String namepsace, String name, XSDLSchemaContentHandler child)
    throws SAXException {
        // Selector and field produce nothing to merge on end, so only annotation is passed up.
        if ("annotation".equals(name)) {
            super.endChild(namepsace, name, child);
        }
    }

}
