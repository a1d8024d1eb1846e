package com.tibco.xml.adom.impl;

import java.util.Iterator;

/**
 * Iterator class to filter Adom content based on element names
 */
public class ContentFilterIterator implements Iterator
{
	protected Iterator unfiltered;
	protected String name;
	protected Object next;
			
	/**
	 * Constructor
	 * @param unfiltered Iterator to wrap
	 * @param name names of elements to select
	 */
	public ContentFilterIterator(Iterator unfiltered, String name) 
	{
		this.unfiltered = unfiltered;
		this.name = name;
		// Primed here so that hasNext is right before the first call to next.
		getNext();
	}
	/*
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		if(next != null){
			return true;
		}else{
			return false;
		}
	}

	/*
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		Object rc = next;
		getNext();
		return rc;
	}

	/*
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		// NOOP for now
		
	}
	
	/**
	 * store next element that matches the required name
	 */
	protected void getNext()
	{
		// The wrapped iterator must alternate name, value. Only values whose name equals this name
		// are kept, and a null value under a matching name ends iteration, since null marks the
		// end.
		while(unfiltered.hasNext()){
			if(((String)unfiltered.next()).equals(name)){
				next = unfiltered.next();				
				return;
			}else{
				unfiltered.next(); //ignore return value
			}
		}
		next = null;
	}
}
