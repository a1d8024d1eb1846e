/*
 * Models both the strip-space and the preserve-space element with one leaf class. The final strip
 * flag, fixed at construction, decides which XML name getXmlName reports. The element name tests
 * are set after construction and stay null until setElements is called.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmNameTest;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmPreserveOrStripSpace;

public class PreserveOrStripSpace extends AbstractTmMarkup implements TmPreserveOrStripSpace {

	private TmNameTest[] elements;

	/**
	 * True selects STRIP_SPACE and false selects PRESERVE_SPACE.
	 */
	private final boolean strip;
	
	public PreserveOrStripSpace(TmNode parent, boolean strip, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
		this.strip = strip;
	}

	public ExpandedName getXmlName() {
		if (strip) {
			return ExprElementNames.STRIP_SPACE;
		}
			return ExprElementNames.PRESERVE_SPACE;
	}


	public boolean getStrip() {
		return strip;
	}

	public TmNameTest[] getElements() {
		return elements;
	}

	public void setElements(TmNameTest[] elements) {
		this.elements = elements;
	}

	public boolean hasChildren () {
		return false;
	}

	public TmNode[] getChildren () {
		return EMPTY_CHILDREN;
	}

}
