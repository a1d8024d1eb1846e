/*
 * Adds no members; it is XmlTreeNodeNavigator under a name in this package.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.XmlTreeNodeNavigator;

public class PrimitiveTreeNodeNavigator extends XmlTreeNodeNavigator {
}
