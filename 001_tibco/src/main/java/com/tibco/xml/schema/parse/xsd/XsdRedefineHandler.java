/*
 * Handles an XSD redefine element in one of two modes, chosen by whether the schema's component
 * factory is target-namespace cache aware. In that mode, start records a redefine fragment on the
 * schema, and handleChildEnd collects each redefined complex type, simple type, group, attribute
 * group or annotation into it. Otherwise start falls back to the include handler, and each child
 * is redefined in place and added to the schema. Any error from that redefinition is reported
 * after the component is added.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.impl.SmRedefineImpl;
import com.tibco.xml.tns.parse.helpers.TnsFragmentBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XsdRedefineHandler extends XsdIncludeHandler {

    protected Map childHandlerMap;

    private boolean redefineIgnoredReported; // Only report that we are ignoring
    // redefines once.
    private SmRedefineImpl redefineImpl;

    public void start(String uri, String localName, String qname, Attributes atts) throws SAXException {

        XSDLSchema currentSchema = getSchema3();
        sameNamespace = isTargetNamespaceCacheAware2(currentSchema);
        if (sameNamespace) {
            String includeLocation = trimOrNull(atts.getValue("schemaLocation"));
            String baseURI = getDriver().getBaseURI();
            // A base URI equal to the schema's own location is stored as null in the fragment.
            if (baseURI != null && baseURI.equals(currentSchema.getLocation())) {
                baseURI = null;
            }
            redefineImpl = new SmRedefineImpl(includeLocation, baseURI);
            redefineImpl.setComponentFactory(componentFactory());
            redefineImpl.setNamespaceURI(currentSchema.getNamespaceURI());
            redefineImpl.setDocument(currentSchema);
            ((TnsFragmentBase) currentSchema.getSingleFragment()).addFragment(redefineImpl);
            // Passing this handler as the target stores the redefine element's own foreign
            // attributes in this handler's list, and they are then copied onto the fragment.
            copyForeignAttributes(atts, this);
            for (Iterator iter = iterateForeignAttributes(); iter.hasNext();) {
                redefineImpl.addForeignAttribute((SmMetaForeignAttribute) iter.next());
            }
        } else {
            super.start(uri, localName, qname, atts);
            redefineIgnoredReported = false;
        }
        // Runs in both modes, after the mode-specific setup, so the child table is installed
        // before any child starts.
        initChildHandlers();
    }

    protected void initChildHandlers() {
        if (childHandlerMap == null) {
            childHandlerMap = new HashMap();
            childHandlerMap.put("complexType", new XsdComplexTypeHandler());
            childHandlerMap.put("simpleType", new GlobalSimpleTypeHandler());
            childHandlerMap.put("group", new OccurrenceHandler());
            childHandlerMap.put("attributeGroup", new AttributeGroupHandler());
            // Annotation children get a handler only in the fragment mode.
            if (sameNamespace) {
                childHandlerMap.put("annotation", new AnnotationHandler());
            }
        }
        setChildHandlers(childHandlerMap);
    }

    public ShallowContentHandler startChild(String uri, String localName, String qname, Attributes atts)
            throws SAXException {
        ShallowContentHandler ret = super.startChild(uri, localName, qname, atts);
        // When the included document failed to load, the first recognized child triggers a single
        // error for the whole redefine. Every recognized child is then refused with null.
        if (loadError != null && ret != null) {
            if (!redefineIgnoredReported) {
                redefineIgnoredReported = true;
                reportError("#src-redefine.1 " + loadError.getLocalizedMessage() + " redefines will be ignored.");
            }
            return null; // Don't return ret so future calls to
            // startChild/endChild aren't handled
        }

        return ret;
    }

    public void handleChildEnd(String uri, String localName, XsdComponentHandler childHandler) throws SAXException {
        MutableComponent component = childHandler.defaultComponent();
        // Children that produced no component are skipped in both modes.
        if (component == null) {
            return;
        }
        if (sameNamespace) {
            if ("annotation".equals(localName)) {
                redefineImpl.addAnnotation((SmAnnotation) component);
            } else {
                component.setNamespace(currentSchema().getNamespace());
                redefineImpl.addComponent(component);
            }
        } else {
            // The namespace is set before the redefinition call. A child name not matched below
            // leaves err null but is still added to the schema.
            component.setNamespace(currentSchema().getNamespace());
            SmSchemaError err = null;
            if ("group".equals(localName)) {
                err = childHandler.getCurrentModelGroup().redefine();
            } else if ("attributeGroup".equals(localName)) {
                err = childHandler.getCurrentAttributeGroup().redefine();
            } else if ("complexType".equals(localName) || "simpleType".equals(localName)) {
                err = childHandler.getCurrentType().redefineBaseType();
            }

            getSchema3().addSchemaComponent(component);

            if (err != null) {
                reportError(err.toString());
            }
        }
    }

}
