/*
 * Provides a document that owns exactly one fragment. The subclass builds that fragment through
 * createSingleFragment while the document is being constructed, and the fragment is then linked
 * back to the document. Fragment access, whole-tree error reporting and cloning all go through
 * that one fragment, and adding more fragments is refused.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;

import java.util.Iterator;

/**
 * Partial default implementation of TnsDocument.
 */
public abstract class TnsDocumentDefault extends TnsErrorContainerImpl
		implements TnsDocument {

	// fragment
	protected TnsFragmentDefault m_fragment;

	// location, as a uri
	protected String m_location;

	// TnsContainer implementation

	public TnsFragment getSingleFragment() {
		return m_fragment;
	}

	public final Iterator getFragments() {
		// The iterator always yields the single fragment.
		return Iterators.oneIterator(m_fragment);
	}

	public void addFragment(TnsFragment fragment) {
		throw new UnsupportedOperationException();
	}

	public String getLocation() {
		return m_location;
	}

	public void setLocation(String uri) {
		this.m_location = uri;
	}

	/**
	 * Constructor.
	 */
	public TnsDocumentDefault(int componentTypes) {
		// createSingleFragment runs inside this constructor, before any subclass field
		// initializers, so an override must not rely on subclass fields.
		this.m_fragment = createSingleFragment(componentTypes);
		m_fragment.setDocument(this);
	}

	protected abstract TnsFragmentDefault createSingleFragment(int componentTypes);

	public String getIdentifier() {
		return m_location;
	}

	// TnsPart implementation

	public void reportErrors(TnsErrorReporter reporter,
			TnsErrorSeverity minSeverity, boolean isWholeTree) {
		reportOwnErrors(reporter, minSeverity);
		if (isWholeTree) {
			// The fragment is passed to the reporter as a whole tree instead of being reported
			// directly, so reporters that track nesting see it as its own container.
			reporter.visitContainer(m_fragment, minSeverity, true);
		}
	}

	public Object clone() {
		TnsDocumentDefault that = (TnsDocumentDefault) super.clone();
		that.m_fragment = (TnsFragmentDefault) m_fragment.clone();
		// Without re-pointing, the cloned fragment would still name the original document as its
		// parent.
		that.m_fragment.setDocument(that);
		return that;
	}
}
