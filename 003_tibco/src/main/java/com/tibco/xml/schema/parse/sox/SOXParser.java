/*
 * Builds a SOXSchema from a SOX document's root element and gathers the components its children
 * produce. start creates the schema, hands it to the driver, gives it the namespace passed to the
 * constructor and installs the handler table keyed by child tag name. endChild then adds each
 * child's component unless a type or element already has that name. setElementType is shared with
 * SOXSchema's end-of-parse resolution, to give an element either a named type or a wrapper type.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.SOX;
import com.tibco.xml.schema.parse.SchemaContentDriver;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SOXParser extends SOXSchemaContentHandler {
    public SOXParser(String p_targetNamespace) {
        m_targetNamespace = p_targetNamespace;
    }
    
    protected String m_targetNamespace = null;
    
    /**
     * Built by the first call to initHandlerMap and then shared by every SOXParser instance, so
     * all parsers send the same four child tags to the same handler objects.
     */
    protected static Map s_handlerMap = null;

    protected void initHandlerMap() {
        if (s_handlerMap == null) {
            s_handlerMap = new HashMap();
            s_handlerMap.put("datatype", new SimpleTypeHandler());
            s_handlerMap.put("elementtype", new ComplexTypeHandler());
            s_handlerMap.put("namespace", new NamespaceHandler());
            s_handlerMap.put("join", new JoinHandler());
        }
        setHandlerMap(s_handlerMap);
    }

    public void start(String namespaceURI, String localName, String qName, Attributes atts) {
        SOXSchema soxSchema = new SOXSchema();
        soxSchema.setComponentFactory(getComponentFactory());
        soxSchema.setFlavor(SOX.FLAVOR);
        // The schema location is the system ID that the driver's locator reports for the document
        // being parsed.
        soxSchema.setLocation(getDriver().getLocator().getSystemId());

        ((SchemaContentDriver)getDriver()).setSchema(soxSchema);
        soxSchema.setNamespace(m_targetNamespace);
        initHandlerMap();
        // initialise
        
        setValueType(null);
    }

    public void endChild(String namespaceURI, String localName, SOXSchemaContentHandler child)
        throws SAXException {
        MutableComponent component = child.getComponent();
        if (component != null) {
            SOXSchema soxSchema = getSOXSchema();
            // component types 0 and 1: type and element
            if (soxSchema.getComponent(0, component.getName()) != null
                    || soxSchema.getComponent(1, component.getName()) != null) {
                // A duplicate name is reported, the child's component is dropped, and parsing
                // carries on.
                reportError(localName 
                        + " \"" + component.getName() 
                        + "\" has already been defined as a datatype or elementtype");
                return;
            }       
            soxSchema.addSchemaComponent(component);
        }
    }

    /**
     * With a non-null type the element gets that type directly. Otherwise it gets a type whose
     * content model is a group holding one particle of elementType, with both min and max
     * occurrence set to 1.
     */
    static void setElementType(SOXSchema soxSchema, MutableElement element, SmType type, SmElement elementType) {
        if (type != null) {
            element.setType(type);
        } else {
            // Wrapper types are cached per elementType in the schema's type map, so all elements
            // that refer to the same elementtype share one wrapper type.
            Map m = soxSchema.getTypeMap();
            MutableType sType = (MutableType) m.get(elementType);
            if (sType == null) {
                MutableComponentFactory f = soxSchema.getComponentFactory();
                sType = f.createType();
                m.put(elementType, sType);
                sType.setAllowedDerivation(3);
                sType.setSchema(soxSchema);
                MutableModelGroup group = f.createModelGroup();
                sType.setContentModel(group);
                MutableParticle particle = f.createParticle();
                particle.setMinOccurrence(1);
                particle.setMaxOccurrence(1);
                particle.setTerm(elementType);
                group.addParticle(particle);
            }
            element.setType(sType);
        }
    }
}
