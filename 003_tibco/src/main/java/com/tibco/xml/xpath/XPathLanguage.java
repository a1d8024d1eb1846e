/*
 * An XQueryLanguage built with the given version numbers that reports its own fixed language code.
 */
package com.tibco.xml.xpath;

import com.tibco.xml.xquery.XQueryLanguage;

public class XPathLanguage extends XQueryLanguage {

	public XPathLanguage(int major, int minor) {
		super(major, minor);
	}

	public int language() {
		return 1;
	}
	
}
