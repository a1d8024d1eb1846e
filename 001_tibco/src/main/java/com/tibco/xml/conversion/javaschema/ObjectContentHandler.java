package com.tibco.xml.conversion.javaschema;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.conversion.helpers.DefaultReferenceManager;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.processor.SAXContent2XmlContent;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * A SAX content handler that builds a Java object graph from the
 * XML data it receives.
 */
public class ObjectContentHandler  extends SAXContent2XmlContent {
  /**
   * Prefix for the names of per-provider default registries.
   */
  private static final String registryNamePrefix = "DefaultRegistry_";
  
  private XmlCursor4Java xmlCursor;
  
  public Object getRootObject() {
    return this.xmlCursor.getRootObject();
  }
  
  /**
   * Create a handler that builds a Java object from a SAX stream.
   * 
   * @param qName - the name of the root element.  
   * @param destinationClass - the class of the object to build.
   * @param type - the schema type of the root element.
   * @param smP - A SchemaModelProvider (required).
   * @param xmlRefl - An XmlReflector (optional).
   * @param cr - A ConverterRegistry (optional).
   * @param xrr - An XmlReflectorRegistry (optional).
   * @param nsr - A NamespaceResolver (optional).
   * @param referenceManager - A referenceManager (optional)
   * @throws ConversionException
   */
  public ObjectContentHandler(ExpandedName qName, Class destinationClass, SmType type,
                         SchemaModelProvider smP, 
                         XmlReflector xmlRefl,
                         TypeConverterProvider cr, 
                         XmlReflectorProvider xrr,
                         NamespaceResolver nsr,
                         ReferenceManager referenceManager) 
    throws ConversionException {
    // The provider and destination class are required. Every other null argument is replaced by a
    // default below.
    if (smP == null) {
          
      throw new IllegalArgumentException("SAX2ObjectContentHandler.convertToSaxStream: smProvider parameter cannot be null.");

    }
    if (destinationClass == null) {
      
      throw new IllegalArgumentException("SAX2ObjectContentHandler.convertToSaxStream: destinationClass parameter cannot be null.");
    }
    if (cr == null) {
      // The registry name comes from the provider's hashCode. For example, a hash code of 42 gives
      // "DefaultRegistry_42", and providers with equal hash codes share one registry.
      cr = DefaultConverterRegistry.getRegistry(registryNamePrefix + smP.hashCode());
    }
    
    if (xrr == null) {
      xrr = DefaultXmlReflectorRegistry.getRegistry(registryNamePrefix + smP.hashCode());
    }

    if (referenceManager == null) {
      // Without a given manager, each handler gets its own fresh one, so references are not shared
      // across handlers.
      referenceManager = new DefaultReferenceManager();
    }
    
    if (xmlRefl == null) {
      // The fallback reflector introspects destinationClass under the root element name.
      xmlRefl = new IntrospectiveXmlReflector(qName, (XPathPatternExpr) null, destinationClass);
    }

    XmlCursor4Java xc = new XmlCursor4Java(xmlRefl, type, smP, referenceManager, nsr, cr, xrr);
    this.xmlCursor = xc;
    // The base class turns SAX events into XML content events; the builder feeds them to the
    // cursor, which builds the object graph.
    super.setXmlContentHandler(new XmlCursorBuilder(xc));
  }

  /**
   * Create a handler that builds a Java object from a SAX stream.
   * 
   * @param qName - the name of the root element.  
   * @param destinationClass - the class of the object to build.
   * @param type - the schema type of the root element.
   * @param nsP - A SmNamespaceProvider (required).
   * @param xmlRefl - An XmlReflector (optional).
   * @param cr - A ConverterRegistry (optional).
   * @param xrr - An XmlReflectorRegistry (optional).
   * @param nsr - A NamespaceResolver (optional).
   * @param referenceManager - A referenceManager (optional)
   * @throws ConversionException
   */
  public ObjectContentHandler(ExpandedName qName, Class destinationClass, SmType type,
                         SmNamespaceProvider nsP, 
                         XmlReflector xmlRefl,
                         TypeConverterProvider cr, 
                         XmlReflectorProvider xrr,
                         NamespaceResolver nsr,
                         ReferenceManager referenceManager)
    throws ConversionException {
    // Same defaults as the SchemaModelProvider constructor; the registry names come from nsP's
    // hashCode instead.
    if (nsP == null) {
          
      throw new IllegalArgumentException("SAX2ObjectContentHandler.convertToSaxStream: nsProvider parameter cannot be null.");

    }
    if (destinationClass == null) {
      
      throw new IllegalArgumentException("SAX2ObjectContentHandler.convertToSaxStream: destinationClass parameter cannot be null.");
    }
    if (cr == null) {
      // For example, an nsP hash code of 7 selects the registry "DefaultRegistry_7".
      cr = DefaultConverterRegistry.getRegistry(registryNamePrefix + nsP.hashCode());
    }
    
    if (xrr == null) {
      xrr = DefaultXmlReflectorRegistry.getRegistry(registryNamePrefix + nsP.hashCode());
    }

    if (referenceManager == null) {
      referenceManager = new DefaultReferenceManager();
    }
    
    if (xmlRefl == null) {
      xmlRefl = new IntrospectiveXmlReflector(qName, (XPathPatternExpr) null, destinationClass);
    }

    XmlCursor4Java xc = new XmlCursor4Java(xmlRefl, type, nsP, referenceManager, nsr, cr, xrr);
    this.xmlCursor = xc;
    super.setXmlContentHandler(new XmlCursorBuilder(xc));
  }

}
