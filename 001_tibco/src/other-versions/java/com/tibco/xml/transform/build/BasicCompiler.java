/*
 * Builds a single report node for a node and uses the given context unchanged as its general,
 * variable and select context. It then binds and finishes the node, and compiles no children here.
 */
package com.tibco.xml.transform.build;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.ExprContext2;

public class BasicCompiler implements CompileStep {

  public ReportNode compile(Node2 n, ReportNode parent, ExprContext2 context, SmSequenceType expected, SmSequenceType runtime, int depth, TransformOptions options) {
    ReportNode currentNode = new ReportNode(n, parent);
    
    currentNode.setContext(context);
    currentNode.setExpectedType(runtime);
    currentNode.setInitialType(expected);
    currentNode.setVariableContext(context);
    currentNode.setSelectContext(context);
    currentNode.setBindingType(runtime);
    
    int errorCount = 0;
    TransformPlanner.bindWithFlag(currentNode, false, options);
    // Runs after binding, once the node's types and contexts have all been set.
    TransformPlanner.finishContext(currentNode);

    return currentNode;
  }
}
