package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.factory.XmlInstanceFactory;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.ws.wsdl.helpers.NativeSchemaProvider;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * A SOAP-specific implementation of the XmlInstanceFactory
 * 
 * In the SOAP case, the SOAP-ENC href attribute and, for SOAP 1.2, the
 * encodingStyle attribute are added to the generated elements.
 */
public class XmlInstanceFactory4Soap extends XmlInstanceFactory {
 
    /**
     * Nesting depth of elements started while an encoding namespace is set.
     */
    private int depth2 = 0;
    /**
     * The SOAP encoding namespace found on the element's type or one of its
     * base types.
     */
    private String encodingNamespace = null;
    private SoapConversionContext conversionContext = null;
    
    /* (non-Javadoc)
     * @see com.tibco.xml.factory.XmlInstanceFactory#startElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    public void startElement(ExpandedName name, SmElement elemDef,
            SmType typeDef) throws SmException 
    {
        // While an encoding namespace is set, the counter rises on entry and falls on exit. At 0
        // or below, both the namespace and the counter are reset. If the outermost element sets
        // the namespace during super.startElement, its own exit takes the counter to -1 and clears
        // it, so the next sibling starts fresh.
        if (encodingNamespace != null) {
            depth2++;
        }
        super.startElement(name, elemDef, typeDef);
        if (encodingNamespace != null) {
            depth2--;
            if (depth2 <= 0) {
                encodingNamespace = null;
                depth2 = 0;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.factory.XmlInstanceFactory#createImplicitAttributes(com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    protected void createImplicitAttributes(SmElement elemDef, SmType typeDef)
            throws SmException {
        super.createImplicitAttributes(elemDef, typeDef);

        // See if the element's type or one of its base types is in a SOAP encoding namespace
        SmType type = elemDef!=null ? elemDef.getType() : typeDef;
        boolean isArrayType = false;
        // Walks up the base chain until a type lies in the SOAP 1.1 or 1.2 encoding namespace. If
        // none does, encodingNamespace keeps whatever value it already had.
        while (type != null && !isArrayType) {
            String namespace = type.getNamespace();
            if ("http://schemas.xmlsoap.org/soap/encoding/".equals(namespace)) {
                encodingNamespace = "http://schemas.xmlsoap.org/soap/encoding/";
                isArrayType = true;
            }
            else if ("http://www.w3.org/2003/05/soap-encoding".equals(namespace)) {
                encodingNamespace = "http://www.w3.org/2003/05/soap-encoding";
                isArrayType = true;
            }
            else {
                type = type.getBaseType();
            }
        }
        // The href lookup runs only when no type in the chain lies in a SOAP encoding namespace.
        if (!isArrayType) {
            if (encodingNamespace == null) {
            }
            // Otherwise add the SOAP-ENC href attribute from the commonAttributes group,
            // if a value was chosen for it.
            try {
                SmNamespace soapEncodingSchema = getConversionContext().getSoapEncodingSchema();
                if (soapEncodingSchema != null) {
                    SmModelGroup commonAttributes = (SmAttributeGroup) soapEncodingSchema.getComponent(4, "commonAttributes");
                    SmAttribute hrefAttribute = null;
                    SmAttribute idAttribute = null;
                    Iterator particles = commonAttributes.getParticles();
                    // Stops as soon as both attributes are found. The first particle with each
                    // name wins.
                    while (particles.hasNext() && (hrefAttribute == null || idAttribute == null)) {
                        SmParticle particle = (SmParticle) particles.next();
                        if (2 == particle.getTerm().getComponentType()) {
                            SmAttribute attribute = (SmAttribute) particle.getTerm();
                            if (attribute.getName().equals("href")) {
                                hrefAttribute = attribute;
                            } else if (attribute.getName().equals("id")) {
                                idAttribute = attribute;
                            }
                        }
                    }
                    if (hrefAttribute != null) {
                        String value = getChoices().getDataValue(hrefAttribute, hrefAttribute.getType());
                        // A null or empty chosen value writes nothing. Otherwise the href
                        // attribute is written, and the SOAP-ENC prefix is always mapped to the
                        // SOAP 1.1 encoding namespace.
                        if (value != null && value.length() > 0) {
                            getHandler().attribute(
                                    ExpandedName.makeName(hrefAttribute.getNamespace(), hrefAttribute.getName()),
                                    value, hrefAttribute);
                            getHandler().prefixMapping("SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");
                        }
                    }
                }
            } catch (SAXException e) {
                // Handler SAX errors are rethrown as SmException, the only checked exception this
                // method declares.
                throw new SmException(e);
            }
        }
        
        // Add the encodingStyle attribute once, on the outermost element whose
        // type is in a SOAP encoding namespace.
        if (depth2 <= 0 && encodingNamespace != null) {
            try {
                String envelopeNamespace = getConversionContext().getVersion();
                if ("http://schemas.xmlsoap.org/soap/envelope/".equals(envelopeNamespace)) {
                    // SOAP 1.1: nothing to add
                }
                else if ("http://www.w3.org/2003/05/soap-envelope".equals(envelopeNamespace)) {
                    // Add EncodingStyle as of SOAP 1.2
                    SmNamespace soapEnvelopeSchema = new NativeSchemaProvider().getSchema("http://www.w3.org/2003/05/soap-envelope");
                    // A missing SOAP 1.2 envelope schema fails the generation instead of leaving
                    // out encodingStyle.
                    if (soapEnvelopeSchema != null) {
                        SmAttribute ua = (SmAttribute)soapEnvelopeSchema.getComponent(
                                2, "encodingStyle");
                        getHandler().attribute(
                                ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", "encodingStyle"), 
                                encodingNamespace, ua);
                    } else {
                        throw new SmException("Unable to load SOAP 1.2 envelope schema.");
                    }
                }
            } catch (SAXException e) {
                throw new SmException(e);
            }
        }
    }

    /**
     * Generates image of this xml using configuration passed and the root type provided.
     * @param type root type to start with
     * @throws SmException
     */
    public static void generateElement(
            SoapConversionContext context,
            SmVisitorHost type,
            XmlInstanceChoices choices,
            XmlContentHandler handler, 
            SchemaModelProvider schemaModelProvider) throws SmException {
        XmlInstanceFactory instanceFactory = new XmlInstanceFactory4Soap(context);
        // A depth of 1 makes the visitor produce only the top element's level.
        instanceFactory.setMaxDepth(1);//only generates 1 level deep
        instanceFactory.setInstanceChoices(choices);
        instanceFactory.setXmlContentHandler(handler);
        instanceFactory.setSchemaModelProvider(schemaModelProvider);
        type.accept(instanceFactory);
    }

    /**
     * Generates an element without an SmElementDecl
     * @throws SmException 
     */
    public static void generateElementFromType(
            SoapConversionContext context,
            SmType type,
            ExpandedName elementName,
            XmlInstanceChoices choices,
            XmlContentHandler handler, 
            SchemaModelProvider schemaModelProvider) throws SmException {
        XmlInstanceFactory instanceFactory = new XmlInstanceFactory4Soap(context);
        instanceFactory.setMaxDepth(1);//only generates 1 level deep
        instanceFactory.setInstanceChoices(choices);
        instanceFactory.setXmlContentHandler(handler);
        instanceFactory.setSchemaModelProvider(schemaModelProvider);
        // There is no declaration here, so elemDef is null and the given type alone drives the
        // implicit attributes.
        instanceFactory.startElement(elementName, null, type);
    }

    /**
     * @return the context
     */
    public SoapConversionContext getConversionContext() {
        return conversionContext;
    }

    /**
     * @param context the context to set
     */
    public void setConversionContext(SoapConversionContext context) {
        this.conversionContext = context;
    }

    /**
     * Creates an instance of XmlInstanceFactory
     */
    public XmlInstanceFactory4Soap(SoapConversionContext context) {
        super();
        setConversionContext(context);
    }

}
