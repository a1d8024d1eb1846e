/*
 * Holds one XML document with an origin string and hands it out as a Reader, a DOM Document or an
 * Adom, converting lazily between forms. getFormats and hasFormat report which forms are already
 * built; getDOM and getAdom cache their result, so once converted, both flags are set.
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.adom.XMLSource;

import java.io.Reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Default implementation of an XMLSource object
 */
public class XMLSourceDefault implements XMLSource
{
	// The origin of this mape
	protected String origin;

	// Formats
	protected Reader reader;
	protected Document document;
	protected Adom adom;
	
	// Format flags: 1 = Adom available, 2 = DOM available
	public int getFormats() 
	{
		int formats = 0;
		if(adom != null)	formats |= 1;
		if(document != null)	formats |= 2;
		return formats;
	}

	public boolean hasFormat(int formatType) 
	{
		// Every requested bit must be present: hasFormat(3) is true only when both forms exist.
		if((formatType & getFormats()) == formatType){
			return true;
		}else{
			return false;
		}
	}
	
	public Reader getReader() throws Exception 
	{
		// The reader is handed out once; later calls return null, so the stream is parsed at most
		// once.
		Reader rtn = reader;
		if(reader != null){
			reader = null;
		}
		return rtn;
	}
	
	public Document getDOM() throws Exception 
	{
		if(document == null){
			if(hasFormat(1)){
				document = Utilities.createDOMDocument(adom);
			}else{
				document = Utilities.getDocumentBuilder().parse(new InputSource(getReader()));
			}
		}
		return document;
	}
	
	public Adom getAdom() throws Exception 
	{
		if(adom == null){
			if(hasFormat(2)){
				Element root = document.getDocumentElement();
				adom = new DOMElementAdom(root);
				// The DOM adapter is stored as the single child of a new Adom keyed by the root
				// element's name.
				adom = Utilities.createAdom(
					new Object[][]{
						{
							root.getNodeName(), adom
						}
					}
				);
			}else{
				adom = Utilities.parse(new InputSource(getReader()));
			}
		}
		return adom;
	}

	public String getOrigin() 
	{
		return origin;
	}	

	public XMLSourceDefault(Reader theReader, String theOrigin) 
	{
		reader = theReader;
		origin = theOrigin;
	}
	
	public XMLSourceDefault(Adom theAdom, String theOrigin) 
	{
		adom = theAdom;
		origin = theOrigin;
	}
	
	public XMLSourceDefault(Document theDoc, String theOrigin) 
	{
		document = theDoc;
		origin = theOrigin;
	}
	
}
