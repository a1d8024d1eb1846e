/*
 * Singleton XmlNodeTest that changes nothing while loading: whitespace is never stripped, comments
 * and processing instructions are kept, no content filter is supplied (null), every node matches,
 * and isNoOp reports true.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

public class NoOpLoadConfig implements XmlNodeTest {
	private static final XmlNodeTest INSTANCE = new NoOpLoadConfig();

	private NoOpLoadConfig() {
	}

	public static XmlNodeTest getInstance() {
		return INSTANCE;
	}

	public boolean getStripWhitespace(ExpandedName en) {
		return false;
	}

	public boolean getIncludeComments() {
		return true;
	}

	public boolean getIncludeProcessingInstructions() {
		return true;
	}

	public XmlContentFilter getFilter() {
		return null;
	}

	public boolean matches(XmlTreeNode node) {
		return true;
	}

	public boolean isNoOp() {
		return true;
	}
}
