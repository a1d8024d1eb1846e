package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

import java.util.Iterator;

/**
 * <br>
 * sm:children($srcval as node() ?) as node() * <br>
 * Generic child axis function<br>
 * 
 * <ul>
 * <li>If the input value is an empty sequence, throws an exception.
 * <li>If the input value is a single node, returns the child nodes of that
 * node.
 * <li>If the input value is a node set of more than one node, returns it as
 * given.
 * <li>If the input contains atomic-values, throws an exception.
 * </ul>
 */
class NodeChildren extends FunctionCallBase {

  private NodeChildren(ExpandedName name, Expr[] arguments) {
    super(name, arguments);
  }

  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName name, Expr[] arguments) {
        return new NodeChildren(name, arguments);
      }
    };
  }

  /**
   * The checks run in this order: empty, singleton, node set, atom set. Empty input and atomic
   * input both raise errors.
   */
  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    if (arguments.length != 1) {
      throw new FunctionCallExceptionRequiresOneArg(functionName);
    }

    XmlSequence valueOfSequenceExpr = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
    // 1. An empty sequence
    if (valueOfSequenceExpr.isEmpty()) {
      throw new FunctionCallException(functionName.getLocalName() + "(srcval); srcval is the empty-sequence");
    }
    // Singletons are handled before isNodeSet. So a single node returns its children, while
    // several nodes are returned unchanged and nobody descends into them.
    if (valueOfSequenceExpr.isSingleton()) {
      XmlItem item = valueOfSequenceExpr.getItem(0);

      if (item instanceof XmlTreeNode) {
        // 2. A single node
        XmlTreeNode node = (XmlTreeNode) item;
        // The load config is passed as the child node test. When it is null, all children are
        // returned.
        return childrenOf(node, context.getLoadConfig());
      } else if (item instanceof XmlAtomicValue) {
        // 3. A single (atomic) value
        throw new FunctionCallException(functionName.getLocalName() + "(srcval); srcval contains an atomic-value");
      }
      // never
      throw new RuntimeException();
    }

    // A sequence for which neither isNodeSet nor isAtomSet holds falls through to the
    // RuntimeException below.
    if (valueOfSequenceExpr.isNodeSet()) {
      // 4. contains more than one node
      // the node set is returned as given
      return valueOfSequenceExpr;
    } else if (valueOfSequenceExpr.isAtomSet()) {
      // 5. Contains Multiple atomic-values
      throw new FunctionCallException(functionName.getLocalName()
          + "(srcval); srcval contains multiple atomic-values");
    }

    // never happens, will only reach here if one of the predicates doesn't work
    throw new RuntimeException();
  }

  /**
   * Copies the children into a new NodeSequence in the iterator's order. Every child must be an
   * XmlTreeNode, or the cast fails.
   */
  private static XmlSequence childrenOf(XmlTreeNode node, XmlNodeTest test) {
    NodeSequence result = new NodeSequence();

    for (Iterator itr = test != null ? node.getChildren(test) : node.getChildren(); itr.hasNext();) {
      result.add((XmlTreeNode) itr.next());
    }
    return result;
  }

}
