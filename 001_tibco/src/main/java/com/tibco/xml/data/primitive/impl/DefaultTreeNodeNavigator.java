/*
 * Declares a concrete subclass of XmlTreeNodeNavigator with no members of its own.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.XmlTreeNodeNavigator;

public class DefaultTreeNodeNavigator extends XmlTreeNodeNavigator {

}
