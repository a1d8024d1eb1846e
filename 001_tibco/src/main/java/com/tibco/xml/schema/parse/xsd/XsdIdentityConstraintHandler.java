/*
 * Builds a key, keyref or unique constraint in start from the element's name and attributes.
 * Selector and field paths are parsed in startChild against the driver's current namespace
 * context, before the child's own content. Each such child is handed a shared pass-through handler
 * bound to the constraint, so its annotations land on the constraint.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.build.MutableIdentityConstraint;
import com.tibco.xml.schema.impl.DefaultPath;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A xsd:key, xsd:keyref or xsd:unique parser. The xpath of each selector and field child is read
 * when the child starts; the children's annotations go to the constraint.
 */
class XsdIdentityConstraintHandler extends AnnotatedPassThroughHandler {

    /** Serves every selector and field child. */
    private AnnotatedPassThroughHandler pathHandler;

    public void start(String uri, String localName, String qname, Attributes atts) throws SAXException {
        setCurrentComponent(newIdentityConstraint(atts));
        MutableIdentityConstraint constraint = getCurrentIdentityConstraint();
        // key 0, keyref 1, unique 2
        if ("key".equals(localName)) {
            constraint.setCategory(0);
        } else if ("keyref".equals(localName)) {
            constraint.setCategory(1);
        } else {
            constraint.setCategory(2);
        }
        String name = trimOrNull(atts.getValue("name"));
        if (name != null) {
            constraint.setName(name);
        }
        String refer = atts.getValue("refer");
        if (refer != null) {
            // The referenced key is looked up with the untrimmed refer value.
            constraint.setReferencedKey(findIdentityConstraint(refer));
        }
    }

    public ShallowContentHandler startChild(String uri, String localName, String qname, Attributes atts) throws SAXException {
        if ("annotation".equals(localName)) {
            return super.startChild(uri, localName, qname, atts);
        }
        // A child outside the flavor's schema namespace gets no handler.
        if (!currentSchema().getFlavor().getNamespace().equals(uri)) {
            return null;
        }
        String xpath = atts.getValue("xpath");
        // A selector or field without xpath is not parsed but still gets the path handler; an
        // unknown prefix in the path is reported and the child is still accepted.
        if (xpath != null) {
            NamespaceContext context = getDriver().getNamespaceContext();
            try {
                if ("selector".equals(localName)) {
                    getCurrentIdentityConstraint().setSelector(DefaultPath.parse(xpath, context));
                } else if ("field".equals(localName)) {
                    getCurrentIdentityConstraint().addField(DefaultPath.parse(xpath, context));
                }
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                reportError(e.getMessage());
            }
        }
        // One handler instance is created lazily and reused for every selector and field.
        if (pathHandler == null) {
            pathHandler = new AnnotatedPassThroughHandler();
        }
        // Rebinding on each child keeps its annotations on the constraint currently being built.
        pathHandler.setCurrentComponent(defaultComponent());
        return pathHandler;
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) {
        // Selector and field were applied when they started; only an annotation is left.
        if ("annotation".equals(localName)) {
            super.handleChildEnd(uri, localName, childHandler);
        }
    }
}
