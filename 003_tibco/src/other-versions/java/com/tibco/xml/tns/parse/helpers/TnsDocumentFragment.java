/*
 * Fragment that serves as its own document: the constructor registers it as its document, and
 * getSingleFragment returns it.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;

public abstract class TnsDocumentFragment extends TnsFragmentDefault implements TnsDocument {
	
	protected String m_location;
	
	public TnsFragment getSingleFragment() {
		return this;
	}
	
	public String getLocation() {
		return m_location;
	}
	
	public void setLocation(String location) {
		m_location = location;
	}

	public TnsDocumentFragment(int fragmentType) {
		super(fragmentType);
		setDocument(this);
	}
	
	/*
	 * This can be overridden by subclasses.
	 */
	public String getIdentifier() {
		// Defaults to the location, which is null until setLocation is called.
		return m_location;
	}

}
