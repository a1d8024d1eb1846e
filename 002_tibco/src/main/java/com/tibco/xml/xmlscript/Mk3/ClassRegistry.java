/*
 * Keeps a two-level table of classes, keyed first by namespace URI and then by local name.
 * register fills it and findClass reads it, returning null when either level lacks the key.
 */
package com.tibco.xml.xmlscript.Mk3;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.HashMap;

/**
 * Maps expanded names (namespace URI, then local name) to classes.
 */
class ClassRegistry 
{

	public void register(ExpandedName name, String className) throws ClassNotFoundException
	{
		// The class is loaded and initialized before any map is touched, so a
		// ClassNotFoundException leaves the table unchanged; registering the same name again
		// replaces the earlier class.
		Class clazz = Class.forName(className,true,Thread.currentThread().getContextClassLoader());
		if(classes.containsKey(name.getNamespaceURI()))
		{
			((HashMap)classes.get(name.getNamespaceURI())).put(name.getLocalName(),clazz);
		}
		else
		{
			HashMap m = new HashMap();
			m.put(name.getLocalName(),clazz);
			classes.put(name.getNamespaceURI(),m);
		}
	}
	public Class findClass(ExpandedName name)
	{
		Class result = null;
		if(classes.containsKey(name.getNamespaceURI()))
		{
			HashMap m = (HashMap)classes.get(name.getNamespaceURI());
			if(m.containsKey(name.getLocalName()))
			{
				result = (Class)m.get(name.getLocalName());
			}
		}
		return result;
	}
	
	
	private HashMap classes = new HashMap();
	
}
