/*
 * Returns the name of the first item of the single argument. execute checks the argument count and
 * runs the argument expression to get a sequence. It then returns the item's ExpandedName itself
 * as the result sequence when that item is a tree node.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * sm:name($node as node())
 * <br>
 * Returns the expanded name of the node $node, or the empty sequence if the 
 * node has no name. Raises an error if $node is empty or is not a node.
 */
class NodeName extends FunctionCallBase {

  private NodeName(ExpandedName name, Expr[] arguments) {
    super(name, arguments);
  }

  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName name, Expr[] arguments) {
        return new NodeName(name, arguments);
      }
    };
  }

  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    if (arguments.length != 1) {
      throw new FunctionCallExceptionRequiresOneArg(functionName);
    }

    XmlSequence argval = null;
    try {
      // A failure while evaluating the argument is rethrown as a dynamic error in argument 0, so
      // the error names the argument that failed.
      argval = arguments[0].execute(focus, context);
    } catch (ExprException e) {
      throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
    }
    // Empty input is an error, not an empty result. When the sequence holds several items, only
    // the first one is examined and the rest are ignored.
    if (argval.isEmpty()) {
      throw new FunctionCallException(functionName.getLocalName() + " argument cannot be the empty-sequence.");
    }
    XmlItem item = argval.getItem(0);
    if (item instanceof XmlTreeNode) {
      ExpandedName nodeName = ((XmlTreeNode) item).getName();
      // A node whose getName returns null maps to the empty atom sequence instead of a null
      // result.
      if (nodeName != null) {
        return nodeName;
      } else {
        return AtomSequence.EMPTY;
      }
    } else {
      // A first item that is not an XmlTreeNode, such as an atomic value, is rejected with this
      // error.
      throw new FunctionCallException(functionName.getLocalName() + " argument must be a node.");
    }

  }
}
