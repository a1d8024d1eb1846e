/*
 * The base for every pattern node: a compiled pattern that can also report the XPath axis it is
 * sourced from.
 */
package com.tibco.xml.xpath.pattern.api;

import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xquery.XPathAxis;

public interface PatternNode extends CompiledPattern {

    public abstract XPathAxis getSource();

}
