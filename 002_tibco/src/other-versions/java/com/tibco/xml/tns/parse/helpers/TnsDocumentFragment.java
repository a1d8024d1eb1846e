package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;

/**
 * Partial optimized implementation of a TNS file, where a document
 * has a single fragment.
 */
public abstract class TnsDocumentFragment extends TnsFragmentDefault
		implements TnsDocument {

	// location, as a uri
	protected String m_location;

	// TnsContainer implementation

	public TnsFragment getSingleFragment() {
		return this;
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
	public TnsDocumentFragment(int componentTypes) {
		super(componentTypes);
		// This object is both the document and its single fragment, so it is its own document.
		setDocument(this);
	}

	public String getIdentifier() {
		return m_location;
	}

}
