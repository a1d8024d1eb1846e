package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SimpleSaxSink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * An implementation of a simple Adom that wraps a Map object.
 */
public class MapAdom implements Adom, SimpleSaxSink 
{
	protected Map propertyList;

	/**
	 * Constructs a MapAdom. wrapping the supplied Map.
	 * @param list wrapper Map that implements the Adom interface.
	 */
	public MapAdom(Map list) 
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
		// With a name, only the value is returned, at most one, not a name, value pair. Values
		// must be Strings for the cast.
		if(name != null){
			ArrayList res = new ArrayList();
			String s = (String)propertyList.get(name);
			if(s != null){
				res.add(s);
			}
			return res.iterator();
		}else{
			// With no name, next alternates key then value, so each entry takes two calls.
			return new Iterator(){
				
				private Map map;
				private Iterator keys;
				private String pendingKey;
				
				{
					map = propertyList;
					keys = propertyList.keySet().iterator();
					pendingKey = null;					
				}
				
				/* (non-Javadoc)
				 * @see java.util.Iterator#hasNext()
				 */
				public boolean hasNext() 
				{
					return pendingKey != null || keys.hasNext();
				}

				/* (non-Javadoc)
				 * @see java.util.Iterator#next()
				 */
				public Object next() 
				{
					if(pendingKey == null){
						pendingKey = (String)keys.next();
						return pendingKey;
					}else{
						try{
							return map.get(pendingKey);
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
		return (String)propertyList.get(name);
	}

	/**
	 * Appends content to the MapAdom.
	 * @param name Element Names
	 * @param content Text data
	 * @return SaxSink the SaxSink that handles further appends to this content.
	 */
	public SimpleSaxSink appendContent(String name, String content, boolean childIsAdom) throws ContentException 
	{
		// Null content opens a nested element. Returning this writes its content into the same
		// map, which flattens the hierarchy.
		if(content == null){
			return this; 
		}
		// Attributes lose their '@', so an attribute and an element with the same name collide.
		if(name.startsWith("@")){
			name = name.substring(1);
		}else if(childIsAdom){
			throw new ContentException("simple meta-data properties may not have attributes");
		}
		// A second value for a name throws instead of replacing the first.
		if(propertyList.get(name) != null){
			throw new ContentException("multiple properties with the same name");
		}else{
			propertyList.put(name, content);
		}
		// Null tells the caller that nothing more can be appended under this property.
		return null;
	}
}
