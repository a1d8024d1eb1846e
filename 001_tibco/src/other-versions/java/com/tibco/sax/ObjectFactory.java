/*
 * Registry that maps a type name to a creator and a converter. createInstance only creates a new
 * object. consumeTag looks up the element's qualified name, creates an instance and has the
 * converter fill it from the element and its attributes. An unregistered name gives null in both,
 * and registering the same name again replaces the earlier pair.
 */
package com.tibco.sax;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ObjectFactory
{
  
  private HashMap m_creators = new HashMap();
  
  public ObjectFactory() {}
  
  /**
   * Associate an type name with a creator/saxtojava
   */
  public void registerCreator(String internalType, 
                              ObjectCreator creator, SaxToJava saxToJava)
  {
    Registration registration = new Registration();
    registration.creator = creator;
    registration.converter = saxToJava;
    m_creators.put(internalType, registration);
  }
  
  /**
   * Get an instance created by this registry
   */
  public Object createInstance(String internalType)
  {
    Object instance = null;
    Registration registration = 
      (Registration) m_creators.get(internalType);
    if (registration != null)
      instance = registration.creator.createInstance();
    return instance;
  }
  
  /**
   * tag is starting;  find correct converter and have it convert it.
   */
  public Object consumeTag(XMLReader reader, String namespace, String qName,
                           String localName, Attributes attributes)
    throws SAXException
  {
    Object instance = null;
    // The lookup key is the qualified name, so it must match the internalType given at
    // registration, prefix included.
    Registration r = (Registration) m_creators.get(qName);
    if (r != null) {
       instance = r.creator.createInstance();
       r.converter.elementToJava(reader, instance, namespace, qName,
                                 localName, attributes);
    }
    return instance;
  }
  
  /**
   * The internal representation of mappings
   */
  private static class Registration
  {
    public ObjectCreator creator;
    public SaxToJava     converter;
  }

}
