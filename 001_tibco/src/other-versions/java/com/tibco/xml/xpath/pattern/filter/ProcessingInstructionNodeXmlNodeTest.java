package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.expr.StringExpr;

/**
 * An {@link XmlNodeTest} that tests if a node is a processing instruction
 * with the given name.
 */
public final class ProcessingInstructionNodeXmlNodeTest implements XmlNodeTest {

  private final ExpandedName name;

  /** Test on the Processing Instruction name, ignores value. */
  public ProcessingInstructionNodeXmlNodeTest(ExpandedName name) {
    // The name may be null; matches treats a null name like an empty one.
    this.name = name;
  }

  /** Test on the Processing Instruction name; the value is not used. */
  public ProcessingInstructionNodeXmlNodeTest(ExpandedName name, StringExpr value) {
    // The value is neither checked nor stored, so it has no effect on matching.
    this.name = name;
  }

  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    if (node.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION) {
      ExpandedName nodeName = node.getName();

      if (nodeName != null) {
        // A named node matches only a test name equal to its name; a null test name never matches
        // a named node.
        return nodeName.equals(name);
      }

      // An unnamed processing instruction matches only when the test name is null or has length 0.
      return name == null || name.length() == 0;
    }
    return false;
  }

  public boolean isNoOp() {
    return false;
  }

}
