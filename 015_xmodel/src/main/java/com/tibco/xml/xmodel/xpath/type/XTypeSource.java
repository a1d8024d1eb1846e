/*
 * Lets a type report where it came from as XPath text, written using the given namespace resolver.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * Where a type came from, written as the XPath step that reaches it (for example a variable).
 */
public interface XTypeSource {
    String getXPath(INamespaceResolver resolver);
}
