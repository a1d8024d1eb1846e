/*
 * Parses redefine in two modes. When targetNamespace-aware, it records an SmRedefineImpl fragment
 * with location, base URI, namespace and foreign attributes, and collects child components and
 * annotations into it. Otherwise IncludeHandler parses and merges the referenced schema, and each
 * group, attributeGroup or type child runs its redefine step and is added to the schema. If the
 * include failed with a missing file or malformed URL, later children are dropped and the error is
 * reported once.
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

/**
 * Handler for a &lt;redefine> component of a schema
 * 
 * First look at this as an include statement and then see what we want to redefine.
 */
class RedefineHandler extends IncludeHandler {

    /**
     * Built on the first initHandlers call, so whether it holds an annotation handler depends on
     * targetNamespaceAware at that first call.
     */
    protected Map handlerMap;

    /**
     * Keeps the include-failure error to one report per redefine element, however many children
     * follow.
     */
    private boolean redefineReported;

    private SmRedefineImpl redefine;

    @Override
    public void start(String namespace, String localName, String rawName, Attributes attrs) throws SAXException {
        XSDLSchema schema = getXSDLSchema();
        // Assigned here because the aware branch never calls super.start, which would otherwise
        // set it.
        targetNamespaceAware = isTargetNamespaceAware(schema);

        if (targetNamespaceAware) {

            String schemaLocation = trim(attrs.getValue("schemaLocation"));

            String _baseURI = getDriver().getBaseURI();
            // A base URI equal to the schema's own location is not recorded.
            if (_baseURI != null && _baseURI.equals(schema.getLocation())) {
                _baseURI = null;
            }
            redefine = new SmRedefineImpl(schemaLocation, _baseURI);
            // Gives the fragment the same component factory this parser uses.
            redefine.setComponentFactory(getComponentFactory());

            redefine.setNamespaceURI(schema.getNamespaceURI());
            redefine.setDocument(schema);
            ((TnsFragmentBase) schema.getSingleFragment()).addFragment(redefine);

            // Collects the element's non-schema attributes so the loop below can copy them onto
            // the fragment.
            addForeignAtts(attrs, this);

            Iterator itr = getForeignAtts();
            while (itr.hasNext()) {
                redefine.addForeignAttribute((SmMetaForeignAttribute) itr.next());
            }
        } else {
            // process the schemaLocation in the super class
            super.start(namespace, localName, rawName, attrs);
            // Reset after the include attempt so a fresh failure gets its own report.
            redefineReported = false;
        }
        // Runs in both modes, after start, so child elements are dispatched through this map.
        initHandlers();
    }
    
    protected void initHandlers() {
        if (handlerMap == null) {
            handlerMap = new HashMap();
            handlerMap.put("complexType", new ComplexTypeHandler());
            handlerMap.put("simpleType", new SimpleTypeHandler());
            handlerMap.put("group", new ParticleHandler());
            handlerMap.put("attributeGroup", new AttributeGroupContentHandler());
            if (targetNamespaceAware) {
                handlerMap.put("annotation", new AnnotationContentHandler());
            }
        }
        setHandlerMap(handlerMap);

    }

    @Override
    public ShallowContentHandler startChild(String namespace, String localName, String rawName, Attributes attrs)
            throws SAXException {

        // let super do its stuff if can't do redefine
        ShallowContentHandler child = super.startChild(namespace, localName, rawName, attrs);

        // only report the error once
        if (includeException != null && child != null) {
            // The first dropped child triggers the report; later ones are dropped silently.
            if (!redefineReported) {
                redefineReported = true;
                reportError("#src-redefine.1 " + includeException.getLocalizedMessage() + " redefines will be ignored.");
            }
            // A null child handler makes the redefined content ignored once the included schema
            // could not be read.
            child = null;
        }

        return child;
    }

    /**
     * Capture the parsed components to apply to the target schema.
     * 
     */
    @Override
    public void endChild(String namespace, String localName, XSDLSchemaContentHandler child) throws SAXException {

        // A child that produced no component is skipped in both modes.
        MutableComponent component = child.getComponent();
        if (component != null) {
            if (targetNamespaceAware) {
                if ("annotation".equals(localName)) {
                    redefine.addAnnotation((SmAnnotation)component);
                } else {
                    // Redefined components take the redefining schema's namespace before being
                    // stored in the fragment.
                    component.setNamespace(getSchema().getNamespace());
                    redefine.addComponent(component);
                }
            } else {

                component.setNamespace(getSchema().getNamespace());

                SmSchemaError err = null;

    			// The redefine step chosen depends on the element name; any other child name
    			// leaves err null.
    			if ("group".equals(localName)) {
    			    err = child.getModelGroup().redefine();
    			} else if ("attributeGroup".equals(localName)) {
    			    err = child.getAttributeGroup().redefine();
    		    } else if ("complexType".equals(localName) || "simpleType".equals(localName)) {
    		        err = child.getType().redefineBaseType();
    			}

    		    // The component is added even when its redefine step returned an error.
    		    getXSDLSchema().addSchemaComponent(component);

                if (err != null){
                    reportError(err.toString());
                }
            }
        }
    }
}
