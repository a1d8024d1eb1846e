package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.expr.StringExpr;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

/**
 * A node test that tests a processing instruction node, optionally by name.
 * Use the constructors to provide an optional name to test against.
 */
public final class ProcessingInstructionNodeXmlNodeTest implements XmlNodeTest {

    /**
     * The name of the processing instruction to test against
     * or <code>null</code> if the node should not be matched
     * based on name.
     */
    private final ExpandedName name;

    /**
     * Create a node test for a processing instruction of a given name.
     * @param name the name of the processing instruction to test against.
     * May be <code>null</code> if no name restriction is to be applied.
     */
    public ProcessingInstructionNodeXmlNodeTest(ExpandedName name) {
        // A null name is kept as is; no copy or check is made.
        this.name = name;
    }

    /**
     * Create a node test for a processing instruction of a given name.
     * @param name the name of the processing instruction to test against.
     * May be <code>null</code> if no name restriction is to be applied.
     * @param schemeSpecificData not used for matching.
     */
    public ProcessingInstructionNodeXmlNodeTest(ExpandedName name, QmStringLiteralExpr schemeSpecificData) {
        // schemeSpecificData ignored
        this.name = name;
    }

    /** Test on the Processing Instruction name; the value is not used. */
    public ProcessingInstructionNodeXmlNodeTest(ExpandedName name, StringExpr value) {
        this.name = name;
    }

    /**
     * Only processing-instruction nodes can match; every other kind is rejected before the name is
     * looked at.
     */
    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        if (contextNode.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION) {
            ExpandedName nodeName = contextNode.getName();
            if (nodeName != null) {
                // A named node matches when the test has no name or its name equals the test name.
                return (name == null) || nodeName.equals(name);
            } else {
                // An unnamed node matches when the test has no name or a zero-length one.
                return (name == null) || (name.length() == 0);
            }
        } else {
            return false;
        }
    }

    public boolean isNoOp() {
        return false;
    }

}
