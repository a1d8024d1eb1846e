package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

/**
 * <p>
 * <code>ProcessingInstructionNodeXmlNodeTest</code> implements the following behavior:
 * <pre>
 * final XmlTreeNode node = ...;
 * return (null != node) &&
 *     node.getNodeKind() == Kind.PROCESSING_INSTRUCTION &&
 *     node.getName().equals(this.name);
 * </pre>
 * <p>
 */
public final class ProcessingInstructionNodeXmlNodeTest implements XmlNodeTest {


	// field(s)
	// ===============================================================


	private final ExpandedName name;


	// constructor(s)
	// ===============================================================


	public ProcessingInstructionNodeXmlNodeTest(final ExpandedName name) {
		super();
		// name may be null. A null name matches only nameless processing instructions.
		this.name = name;
	}


	/**
	 * @param sl Used only to get the disambiguating type signature
	 */
	public ProcessingInstructionNodeXmlNodeTest(final ExpandedName name,
												final QmStringLiteralExpr sl) {
		// sl is ignored; only name is kept.
		super();
		this.name = name;
	}


	// method(s)
	// ===============================================================


	/**
	 * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
	 */
	public boolean matches(final XmlTreeNode node) {
		if (null == node) {
			throw new NullPointerException(XmlTreeNode.class.getName()); 
		}
		if (node.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION) {
			final ExpandedName nodeName = node.getName();
			// A named node matches only when ExpandedName.equals accepts this.name.
			if (null != nodeName) {
				return nodeName.equals(this.name);
			}
			else {
 				// A nameless node matches when this test has no name or a zero-length one.
 				return
 					(null == this.name) ||
 					(0 == this.name.length()); // TODO: is this correct?
			}
		}
		return false;
	}
    
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        return false;
    }
}
