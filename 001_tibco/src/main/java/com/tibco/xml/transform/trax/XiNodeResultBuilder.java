package com.tibco.xml.transform.trax;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.trax.XiNodeResult;

import org.xml.sax.SAXException;


/**
 * Build an XiNode and hand it to a result when the document ends.
 */

class XiNodeResultBuilder extends XiBuilder {

	//
	//	Private data
	//

	private final XiNodeResult resultSink;

	//
	//	XmlContentHandler methods
	//

	public void endDocument() throws SAXException {
		// The base builder is finished first, so the node is taken and handed over only after the
		// end of the document has been processed.
		super.endDocument();
		XiNode node = getNode();
		// The system id is set before the node is handed to the result.
		resultSink.setSystemId(node.getSystemId());
		resultSink.setNode(node);
	}

	//
	//	Public API
	//

	public XiNodeResultBuilder(XiNodeResult resultSink) {
		this.resultSink = resultSink;
	}

}
