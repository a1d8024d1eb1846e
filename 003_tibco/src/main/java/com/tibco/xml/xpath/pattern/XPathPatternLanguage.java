/*
 * An XPath language with a major/minor version whose language() code is 2.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.xml.xpath.XPathLanguage;

public class XPathPatternLanguage extends XPathLanguage {

	public XPathPatternLanguage(int major, int minor) {
		super(major, minor);
	}

	public int language() {
		return 2;
	}
}
