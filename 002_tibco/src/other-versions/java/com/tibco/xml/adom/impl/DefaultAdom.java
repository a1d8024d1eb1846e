package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Content;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SaxSink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of Adom object
 */
public class DefaultAdom implements Content
{
	/**
	 * A flat list alternating name, value. Values are Strings or Adoms, attribute names start with
	 * '@', and a name may occur more than once.
	 */
	protected List contents; //stores data
	
	/**
	 * Constructs and empty Adom
	 */
	public DefaultAdom() 
	{
		this(new ArrayList());
	}
	
	/**
	 * Constructs an Adom Node with the given text node child
	 * @param value the value of the text mode
	 */
	public DefaultAdom(String value)
	{
		this();
		contents.add("#value");
		contents.add(value);
	}
	
	/**
	 * Constructs an Adom object using the supplied list.
	 * @param contents the supplied list is used directly for backing this adom
	 */
	public DefaultAdom(List contents) 
	{
		this.contents = contents;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.adom.Adom#getValue(java.lang.String)
	 */
	public String getValue(String name)
	{
		// A null name reads the text stored by DefaultAdom(String).
		if(name == null){
			name = "#value";
		}
		Object value = null;		
		for(Iterator i = contents.iterator(); i.hasNext(); ){
			if(i.next().equals(name)){
				value = i.next();
				break;
			}else{
				i.next(); //ignore
			}
		}
		// Only the first pair with the name is used. A child Adom yields its "#value" text, and a
		// value of any other type gives null.
		if(value instanceof Adom){
			value = ((Adom)value).getValue("#value");
		}
		return value instanceof String ? (String)value : null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.adom.Adom#getAdom(java.lang.String)
	 */
	public Adom getAdom(String name)
	{
		Object value = null;
		for(Iterator i = contents.iterator(); i.hasNext(); ){
			if(i.next().equals(name)){
				value = i.next();
				break;
			}else{
				i.next(); //ignore
			}
		}
		return value instanceof Adom ? (Adom)value : null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.adom.Adom#getContent(java.lang.String)
	 */
	public Iterator getContent(String name) 
	{
		if(name == null){
			return contents.iterator();
		}else{
			return new ContentFilterIterator(contents.iterator(), name);
		}
	}
	
	/**
	 * Appends an element to this Adom. The content is stored either as a String or
	 * wrapped in a child Adom.
	 * @param name Element Name
	 * @param content Content
	 */
	public SaxSink appendElement(String name, String content, boolean childIsAdom) throws ContentException 
	{
		DefaultAdom child = null;
		// Null content creates an empty child and returns it as the sink for that element's
		// further content.
		if(content == null){
			child = createChild();
			contents.add(name);
			contents.add(child);
		}else if(childIsAdom){
			child = createChild(content);
			contents.add(name);
			contents.add(child);
		}else{
			// Plain text is stored directly and null is returned, so nothing more can be appended
			// under it.
			contents.add(name);
			contents.add(content);
		}
		return child;
	}

	/**
	 * Appends an attribute
	 * @param name Attribute Name
	 * @param value Attribute Value
	 */
	public void appendAttribute(String name, String value) throws ContentException 
	{
		int pos = this.getAttrInsertPos();
		contents.add(pos++, "@" + name);
		contents.add(pos, value);
	}

	/**
	 * Appends text content to this Adom.
	 * @param content Text Content
	 */
	public void appendMixedText(String content) throws ContentException 
	{
		contents.add("#text");
		contents.add(content);
	}

	/**
	 * End of this Adom - for compatibility with Sax Sinks
	 */
	public void endElement(String namespace,String name) throws ContentException 
	{
		// NOOP in this adom

	}
	
	protected DefaultAdom createChild()
	{
		return new DefaultAdom();
	}
	
	protected DefaultAdom createChild(String content)
	{
		return new DefaultAdom(content);
	}
	
	protected int getAttrInsertPos()
	{
		// Steps back over name slots, so the new pair goes right after the last '@' name found and
		// attributes stay ahead of elements. Name slots must hold Strings for this cast.
		for(int i = contents.size() - 2; i > 0; i -= 2){
			if(((String)contents.get(i)).charAt(0) == '@'){
				return i + 2;
			}
		}
		return 0;
	}

}
