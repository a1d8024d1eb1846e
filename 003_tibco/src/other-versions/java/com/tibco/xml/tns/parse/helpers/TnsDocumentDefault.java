/*
 * Base document that holds one fragment. The fragment is built by the subclass hook in the
 * constructor and linked back to this document. Adding fragments throws. Error reporting can
 * recurse into the fragment, and cloning copies the fragment and relinks it to the copy.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;

import java.util.Iterator;

public abstract class TnsDocumentDefault extends TnsErrorContainerImpl implements TnsDocument {
	
	protected TnsFragmentDefault m_fragment;
	protected String m_location;
	
	public TnsFragment getSingleFragment() {
		return m_fragment;
	}
	
	/**
	 * Final, so subclasses cannot change how the fragment is iterated.
	 */
	public final Iterator getFragments() {
		return Iterators.oneIterator(m_fragment);
	}
	
	/**
	 * Throws because this document keeps a single fragment.
	 */
	public void addFragment(TnsFragment fragment) {
		throw new UnsupportedOperationException();
	}
	
	public String getLocation() {
		return m_location;
	}
	
	public void setLocation(String location) {
		m_location = location;
	}
	
	/**
	 * The hook runs from the superclass constructor, before the subclass's own fields are
	 * initialized; the fragment is then pointed back at this document.
	 */
	public TnsDocumentDefault(int fragmentType) {
		m_fragment = createSingleFragment(fragmentType);
		m_fragment.setDocument(this);
	}
	
	protected abstract TnsFragmentDefault createSingleFragment(int fragmentType);

	/*
	 * This can be overridden by subclasses.
	 */
	public String getIdentifier() {
		// Defaults to the location, so toString shows the location and returns null until
		// setLocation is called.
		return m_location;
	}
	
	public void reportErrors(TnsErrorReporter errorContext, TnsErrorSeverity minimalSeverity, boolean recurse) {
		reportOwnErrors(errorContext, minimalSeverity);
		if (recurse) {
			// Goes through the reporter rather than calling the fragment directly, so the
			// reporter's nesting guard applies.
			errorContext.visitContainer(m_fragment, minimalSeverity, true);
		}
	}
	
	public Object clone() {
		TnsDocumentDefault clone = (TnsDocumentDefault)super.clone();
		// super.clone copies only the error lists, so the fragment is cloned here and relinked;
		// otherwise both documents would share a fragment that points at the original.
		clone.m_fragment = (TnsFragmentDefault)m_fragment.clone();
		clone.m_fragment.setDocument(clone);
		return clone;
	}
	
}
