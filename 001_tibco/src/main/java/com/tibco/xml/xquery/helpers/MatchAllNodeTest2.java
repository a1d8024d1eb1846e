/*
 * A stateless node test that accepts every tree node and reports itself as a no-op. It is shared
 * through one instance, and the private constructor blocks any others.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

public class MatchAllNodeTest2 implements XmlNodeTest {

	private static final XmlNodeTest instance = new MatchAllNodeTest2();
	
	public static XmlNodeTest getInstance() {
		return instance;
	}
	
	public boolean matches(XmlTreeNode node) {
		return true;
	}
	
	public boolean isNoOp() {
		return true;
	}

	private MatchAllNodeTest2() {
	}
}
