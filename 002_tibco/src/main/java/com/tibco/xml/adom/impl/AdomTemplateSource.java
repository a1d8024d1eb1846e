package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An AdomTemplateSource object represents data from an Adom object
 * to TemplateMapper for templating.
 */
public class AdomTemplateSource implements TemplateSource
{
	/**
	 * Stays null until toNext returns true; getChild and getValue read from it, so toNext must be
	 * called first.
	 */
	protected Adom delegate;  //current Adom
	protected Iterator items; //items used for recursion
	
	/**
	 * Constructs an AdomTemplateSource object, using the supplied
	 * adom as the root template source.
	 * @param adom
	 */
	public AdomTemplateSource(Adom adom)
	{
		delegate = null;
		// The root adom becomes a one-item sequence, so the root source is stepped with toNext
		// like any child source.
		ArrayList list = new ArrayList();
		list.add(adom);
		items = list.iterator();
	}
	
	/**
	 * Private constructor used internally to allow creating AdomTemplateSource
	 * objects backed by a list of Adoms.
	 * @param adoms hold items for recursion
	 */
	private AdomTemplateSource(Iterator adoms)
	{
		this.items = adoms;
		delegate = null;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.adom.impl.TemplateSource#getChild(java.lang.String, java.lang.String)
	 */
	public TemplateSource getChild(String name, String namespace) throws Exception
	{
		// The namespace is ignored. toNext casts each item found under the name to Adom, so String
		// values under that name cannot be stepped.
		return new AdomTemplateSource(delegate.getContent(name));
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.adom.impl.TemplateSource#getValue(java.lang.String, java.lang.String)
	 */
	public String getValue(String name, String namespace) throws Exception
	{
		return delegate.getValue(name);
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.adom.impl.TemplateSource#toNext()
	 */
	public boolean toNext() throws Exception
	{
		if(items.hasNext()){
			delegate = (Adom)items.next();
			return true;
		}else{
			delegate = null;
			return false;
		}
	}
	
}
