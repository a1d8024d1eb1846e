/*
 * Compiles a sequence node by binding the remainder of the input type. It then compiles children
 * against a type derived from that input, and finishes the context last.
 */
package com.tibco.xml.transform.build;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.ExprContext2;

public class SequenceCompiler implements CompileStep {

  public ReportNode compile(Node2 n, ReportNode parent, ExprContext2 context, SmSequenceType expected, SmSequenceType runtime, int depth, TransformOptions options) {
    ReportNode currentNode = new ReportNode(n, parent);
    ExprContext2 exprContext = TransformPlanner.wrapExpression(n, context);
    currentNode.setContext(exprContext);
    currentNode.setExpectedType(runtime);
    currentNode.setVariableContext(exprContext);
    
    // The input type of the unwrapped context drives binding, the output type and the type given
    // to children.
    SmSequenceType type = context.getInputType();
    
    currentNode.setInitialType(expected);
    TransformPlanner.bindRemainder(currentNode, type, false, options);
    currentNode.setBindingType(type);
    
    // Create inputContext for following sibling steps
    currentNode.setSelectContext(exprContext);
    
    SmSequenceType siblingSequenceType;
    // With no particle term the children see any item sequence; otherwise the input type's axes
    // are combined into one sequence type.
    if(type.getParticleTerm()==null) {
      siblingSequenceType = StandardSequenceTypes.anyItemSequence;
    } else {
      siblingSequenceType = SequenceTypes.combineAxes(type);
    }
    
    currentNode.setBindingType(siblingSequenceType);
    currentNode.setOutputType(type);
    
    TransformPlanner.buildChildren(currentNode, siblingSequenceType, depth, options);
    // Runs after the children are built, as the last step.
    TransformPlanner.finishContext(currentNode);
    return currentNode;
  }
}
