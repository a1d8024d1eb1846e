/*
 * Cursor-based builder built on a validating content handler, with cursor synchronization switched
 * off by both constructors; setXiAtomicValueFactory ignores its argument.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlAtomicValueFactory;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

public class XmlCursorBuilder extends Validator_XmlContent_Remark_ExternalCache {
	public XmlCursorBuilder() {
		setCursorSynchEnabled(false);
	}

	public XmlCursorBuilder(XmlCursor cursor) {
		super(cursor);
		setCursorSynchEnabled(false);
	}
	
	@Override
	public void setXmlCursor(XmlCursor cursor) {
		super.setXmlCursor(cursor);
	}
	
	public void setXiAtomicValueFactory(XmlAtomicValueFactory factory) {
		// do nothing
	}
}
