package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;

import java.util.Iterator;
import java.util.List;

/**
 * An Iterator implementation that returns each name of a list followed by
 * the value or Adom stored under that name in an Adom.
 */
public class NamedContentIterator implements Iterator
{
	protected Adom theAdom;
	
	protected Iterator names;
	
	protected String nextName = null;
	
	/**
	 * Constructs a NamedContentIterator using the supplied Adom and list of names.
	 * @param theAdom Adom Object
	 * @param nameList List of names used in iterator 
	 */
	public NamedContentIterator(Adom theAdom, List nameList)
	{
		this.theAdom = theAdom;
		names = nameList.iterator();
	}

	public boolean hasNext() {
		return nextName != null || names.hasNext();
	}

	/**
	 * Two calls per name: the first returns the name, the second its value. Exceptions from
	 * getValue are swallowed, and a null value falls back to getAdom, which may also give null.
	 */
	public Object next() 
	{
		if(nextName == null){
			nextName = (String)names.next();
			return nextName;
		}else{
			Object rc = null;
			try{
				rc = theAdom.getValue(nextName);
			}catch(Throwable th){}
			if(rc == null){
				rc = theAdom.getAdom(nextName);
			}
			nextName = null;
			return rc;
		}
	}

	public void remove() 
	{
		//NOOP for now
	}

}
