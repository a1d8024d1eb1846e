package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SimpleSaxSink;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * An implementation of a simple Adom that wraps a Properties object.
 */
public class PropertiesAdom implements Adom, SimpleSaxSink 
{
	protected Properties propertyList;

	/**
	 * Constructs a PropertiesAdom using the supplied Properties object.
	 * @param list wrapper Properties object that implements the Adom interface.
	 */
	public PropertiesAdom(Properties list) 
	{
		propertyList = list;
	}

	/**
	 * Not supported
	 */
	public Adom getAdom(String name)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.adom.Adom#getContent(java.lang.String)
	 */
	public Iterator getContent(String name)
	{
		if(name != null){
			ArrayList res = new ArrayList();
			// getProperty also consults the defaults of the Properties object.
			String s = propertyList.getProperty(name);
			if(s != null){
				res.add(s);
			}
			return res.iterator();
			
		}else{
			return new Iterator(){
				
				private Properties properties;
				private Enumeration keys;
				private String pendingKey;
				
				{
					properties = propertyList;
					// keys lists only entries stored directly, never defaults.
					keys = propertyList.keys();
					pendingKey = null;					
				}
				
				/* (non-Javadoc)
				 * @see java.util.Iterator#hasNext()
				 */
				public boolean hasNext() 
				{
					return pendingKey != null || keys.hasMoreElements();
				}

				/* (non-Javadoc)
				 * @see java.util.Iterator#next()
				 */
				public Object next() 
				{
					// Alternates key then value, so each entry takes two calls.
					if(pendingKey == null){
						pendingKey = (String)keys.nextElement();
						return pendingKey;
					}else{
						try{
							return properties.getProperty(pendingKey);
						}finally{
							pendingKey = null;
						}
					}
				}

				/* (non-Javadoc)
				 * @see java.util.Iterator#remove()
				 */
				public void remove() 
				{
					throw new RuntimeException("cannot remove);");
				}
			};
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.adom.Adom#getValue(java.lang.String)
	 */
	public String getValue(String name)
	{
		return propertyList.getProperty(name);
	}

	/**
	 * Appends content to the PropertiesAdom.
	 * @param name Element Names
	 * @param content Text data
	 * @return SaxSink the SaxSink that handles further appends to this content.
	 */
	public SimpleSaxSink appendContent(String name, String content, boolean childIsAdom) throws ContentException 
	{
		// Null content opens a nested element whose content is flattened into these same
		// properties.
		if(content == null){
			return this; 
		}
		// Attributes lose their '@', so an attribute and an element with the same name collide.
		if(name.startsWith("@")){
			name = name.substring(1);
		}else if(childIsAdom){
			throw new ContentException("simple meta-data properties may not have attributes");
		}
		// get ignores defaults, so a name present only in the defaults is not a duplicate and put
		// shadows it.
		if(propertyList.get(name) != null){
			throw new ContentException("multiple properties with the same name");
		}else{
			propertyList.put(name, content);
		}
		// Null means nothing more can be appended under this property.
		return null;
	}
}
