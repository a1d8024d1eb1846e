/*
 * Holds an immutable namespace part and local part for a name test; both fields are final, set
 * once in the constructor and returned unchanged.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmNameTest;

public class NameTestImpl implements TmNameTest {

	private final String namespacePart;
	private final String localPart;

	public NameTestImpl(String namespacePart, String localPart) {
		this.namespacePart = namespacePart;
		this.localPart = localPart;
	}

	public String getNamespacePart() {
		return namespacePart;
	}

	public String getLocalPart() {
		return localPart;
	}

}
