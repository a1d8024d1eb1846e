package com.tibco.xml.tns.parse;

import com.tibco.xml.tns.TnsErrorContainer;

import java.util.Iterator;

/**
 * Essentially this is a container of fragments, with additional methods.
 */
public interface TnsDocument extends TnsErrorContainer {

	/**
	 * @param fragment the fragment to insert.
	 */
	public void addFragment(TnsFragment fragment);

	/**
	 * @return the single Fragment of this document, or null if the document has more than one.
	 */
	public TnsFragment getSingleFragment();

	/**
	 * @return an iterator with all the fragments of this document.
	 */
	public Iterator getFragments();

	/**
	 * @return the location of this document.
	 */
	public String getLocation();

	/**
	 * TnsDependents reads this location to ask a provider for a fresh document when this one is
	 * unresolved.
	 */
	public void setLocation(String location);

}
