/*
 * Adapts a DOM Element to the Adom interface so callers can read its text, attributes and
 * sub-elements by name. Names starting with '@' select attributes, null or "#value" selects the
 * element's own text, and any other name selects the first descendant element with that tag.
 * getContent flattens the element into alternating name and value entries, built once and cached,
 * and a ContentFilterIterator picks out the entries for a single name.
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An implementation of Adom that 'wraps' a DOM Element NODE to provide an Adom interface.  
 * Due to the DOM interface only being available to check for an elements existence,  
 * some processing is done to provide similar functionality to other implementations of Adom.
 *  
 */

public class DOMElementAdom implements Adom 
{
	Element element;
	
	/**
	 * Filled on the first getContent call and then reused, so later changes to the wrapped element
	 * do not show up in the content.
	 */
	List contentCache;
	
	public DOMElementAdom(Element initElement) {
		element = initElement;	
	}
	
	public Element getElement() 
	{
		return element;
	}

	public String getValue(String name)
	{
		// getText throws IllegalArgumentException if the element has element children, so this
		// read fails on mixed content.
		if(name == null || "#value".equals(name)){
			return getText(element);
		}else{
			if(name.charAt(0) == '@'){
				// Property
				Attr a = (Attr)element.getAttributes().getNamedItem(name.substring(1));
				return a != null? a.getValue(): null;
			}else{
				// Property of sub-element
				Element elem = getNamedSubElement(name);
				return elem != null? getText(elem): null;
			}
		}
	}
	
	public Adom getAdom(String name)
	{
		if(name == null){
			throw new IllegalArgumentException("name argument may not be null");
		}
		Element elem = getNamedSubElement(name);
		return elem != null ? new DOMElementAdom(elem): null;
	}

	public Iterator getContent(String name)
	{
		if(contentCache == null){
			// attributes, sub-elements, document text
			NamedNodeMap attrs = element.getAttributes();
			NodeList children = element.getChildNodes();
			int i, j;
			// Each attribute and each child takes at most two entries, a name and a value.
			int size = attrs.getLength() * 2 + children.getLength() * 2;
			contentCache = new ArrayList(size);
			for(i = 0; i < attrs.getLength(); i++){
				contentCache.add("@" + attrs.item(i).getNodeName());
				contentCache.add(attrs.item(i).getNodeValue());
			}
			// hasJustText is true for an element with no children, so an empty element yields the
			// pair "#value", "".
			if(hasJustText(children)){
				contentCache.add("#value");
				contentCache.add(getText(element));
			}else{
				for(i = 0; i < children.getLength(); i++){
					Node node = children.item(i);
					short nodeType = node.getNodeType();
					if(nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE){
						contentCache.add("#text");
						contentCache.add(node.getNodeValue());
					}else if(node.getNodeType() == Node.ELEMENT_NODE){
						// For <a x="1"><b>hi</b><c y="2"/></a> the cache is
						// "@x","1","b","hi","c",(wrapped c); c is wrapped only because it has an
						// attribute.
						if(hasJustText(node.getChildNodes()) && node.getAttributes().getLength() == 0){
							contentCache.add(node.getNodeName());
							contentCache.add(getText((Element)node));
						}else{
							contentCache.add(node.getNodeName());
							contentCache.add(new DOMElementAdom((Element)node));
						}
					}
				}
			}
		}
		// Return content based on name
		if(name == null){
			return contentCache.iterator();
		}else{
			return new ContentFilterIterator(contentCache.iterator(), name);
		}
	}
	
	protected Element getNamedSubElement(String name) 
	{
		NodeList children = element.getElementsByTagName(name);
		if(children.getLength() > 0){
			return (Element)children.item(0);
		}
		return null;
	}
	
	/**
	 * Node types such as comments make this false, yet the loop in getContent then skips them.
	 */
	protected static boolean hasJustText(NodeList children) 
	{
		for(int i = 0; i < children.getLength(); i++){
			short type = children.item(i).getNodeType();
			if(type != Node.TEXT_NODE && type != Node.CDATA_SECTION_NODE){
				return false;
			}
		}
		return true;
	}
	
	protected static String getText(Element elem) 
	{
		StringBuffer buffer = new StringBuffer();
		NodeList children = elem.getChildNodes();
		for(int i = 0; i < children.getLength(); i++){
			switch(children.item(i).getNodeType()){
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				buffer.append(children.item(i).getNodeValue());
				break;
			case Node.ELEMENT_NODE:
				throw new IllegalArgumentException("mixed content found");
			}
		}
		return buffer.toString();
	}

}
