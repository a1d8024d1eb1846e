/*
 * Maps tag names to a pair of an ObjectCreator and a SaxToJava converter. registerCreator fills
 * the map, createInstance only builds a new object for a tag, and consumeTag builds one and then
 * hands it with the element's names and attributes to the converter to fill in. Unknown tags give
 * null from both.
 */
package com.tibco.sax;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
* A class used to route ObjectCreator / SaxToJava
* requests based on tags
*/
public class ObjectFactory
{
  public
  ObjectFactory
    (
    )
    {
    }
    
  /** register creator and SaxToJava handler for a tag */
  public void
  registerCreator
    ( String tag,
      ObjectCreator creator,
      SaxToJava converter
    )
    {
      CreatorEntry entry = new CreatorEntry();
      entry.creator = creator;
      entry.converter = converter;
      // Registering a tag again replaces its earlier pair.
      creators.put( tag, entry );
    }
  
  /** create object */
  public Object
  createInstance
    ( String tag
    )
    {
      CreatorEntry entry = (CreatorEntry)creators.get( tag );
      Object result = null;
      if ( entry != null )
      {
        result = entry.creator.createInstance();
      }
      return result;
    }

  /** consume tag */
  public Object
  consumeTag
    ( XMLReader xmlReader,
      String nsTag,
      String localTag,
      String qualTag,
      Attributes attribs
    )
    throws SAXException
    {
      // Lookup uses the local name only, so elements with that local name in any namespace share
      // one entry.
      CreatorEntry entry = (CreatorEntry)creators.get( localTag );
      Object result = null;
      if ( entry != null )
      {
        result = entry.creator.createInstance();
        entry.converter.elementToJava( xmlReader, result, nsTag, localTag, qualTag, attribs );
      }
      return result;
    }
  
  /** map tag string to creator entries */
  private HashMap creators = new HashMap();
  
  /** entry */
  private static class
  CreatorEntry
  {
    public ObjectCreator creator;
    public SaxToJava converter;
  }
}
