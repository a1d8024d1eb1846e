/*
 * Builds an XiNode tree from content events and, when the document ends, stores the finished node
 * and its system id into the target XiNodeResult.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.trax.XiNodeResult;

import org.xml.sax.SAXException;

class XiNodeResultBuilder extends XiBuilder {
   private final XiNodeResult result;

   public XiNodeResultBuilder(XiNodeResult result) {
      this.result = result;
   }

   public void endDocument() throws SAXException {
      // super.endDocument runs first so that getNode returns the completed tree; until then the
      // result is not filled.
      super.endDocument();
      XiNode node = this.getNode();
      this.result.setSystemId(node.getSystemId());
      this.result.setNode(node);
   }
}
