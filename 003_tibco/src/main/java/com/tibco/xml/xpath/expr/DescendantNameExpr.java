package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;

/**
 * Optimization of named step for the descendant axis.
 * Access is restricted to this package. 
 */
class DescendantNameExpr extends NameTestExpr {
   
   /**
    * super runs first, so the name is stored before the checks; a "*" local name or namespace then
    * throws IllegalArgumentException without a message.
    */
   public DescendantNameExpr(ExpandedName name) {
      super(name);
      //wildcards are not allowed in the local name or the namespace
      if ("*".equals(name.getLocalName())) {
         throw new IllegalArgumentException();
      }
      if ("*".equals(name.getNamespaceURI())) {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Iterate the axis returning all contained nodes that have
    * the given name.
    */
   protected XmlNodeList selectNamed(XmlTreeNode ctxNode, ExpandedName name) {
      // The XmlTreeNodeSupport helper walks all descendants and matches the concrete name.
      return XmlTreeNodeSupport.descendantAxis(ctxNode, name);
   }
}
