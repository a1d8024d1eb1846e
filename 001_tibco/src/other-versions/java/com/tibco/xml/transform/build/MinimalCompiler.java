package com.tibco.xml.transform.build;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.ExprContext2;

/**
 * A minimal compiler that creates sequence nodes with the types passed in to it
 * And doesnt allow any compilation of children into the report tree
 */
class MinimalCompiler implements CompileStep {
  /**
   * Builds no children and does no binding; the select context is the incoming one, so the
   * siblings after it see their input unchanged.
   */
  public ReportNode compile(Node2 n, ReportNode currentNode, ExprContext2 context, SmSequenceType expected, SmSequenceType runtime, int depth, TransformOptions options) {
    ReportNode result = new ReportNode(n, currentNode);
    ExprContext2 exprContext = TransformPlanner.wrapExpression(n, context);
    result.setContext(exprContext);
    result.setVariableContext(exprContext);
    result.setSelectContext(context);
    result.setExpectedType(runtime);
    result.setInitialType(expected);
    return result;
  }

  /**
   * Override if the compiler allows building reporttreetype children
   */
  protected boolean allowsChildren(ReportNode currentNode) {
    // Always false here; subclasses return true to have report children built.
    return false;
  }
}
