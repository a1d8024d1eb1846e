/*
 * Compiles a pattern holder and its steps into report nodes. The holder's own context and variable
 * context are the pattern-wrapped input, while its select context stays the unwrapped input. Steps
 * are compiled in order, and each one receives the select set of the previous step as its input,
 * so context is threaded from the first step to the last.
 */
package com.tibco.xml.transform.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.transform.node.MutableNode;
import com.tibco.xml.transform.node.PatternHolder;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.SerializableExpr;
import com.tibco.xml.xquery.focus.ContextFactories;

public class ContainerCompiler {

  public static ReportNode compileChildren(PatternHolder node, ReportNode parent, ExprContext2 context, SmSequenceType expected, SmSequenceType runtime, int depth, TransformOptions options) {
    ReportNode currentNode = new ReportNode(node, parent);

    ExprContext2 tempContext = TransformPlanner.wrapPattern(node, context);
    currentNode.setContext(tempContext);
    currentNode.setVariableContext(tempContext);
    currentNode.setSelectContext(context);

    MutableNode steps[] = node.getSteps().getChildren();
    // The first step starts from the holder's variable set; for steps a then b, b is compiled
    // against the select set produced by a.
    ExprContext2 stepContext = currentNode.getVariableSet();
    
    for (int j = 0; j < steps.length; j++) {
      stepContext = ContainerCompiler.compileStep(steps[j], currentNode, stepContext, expected, runtime, depth, options).getSelectSet();
    }

    return currentNode;
  }

  private static ReportNode compileStep(MutableNode step, ReportNode currentStep, ExprContext2 context, SmSequenceType expected, SmSequenceType runtime, int depth, TransformOptions options) {
    ReportNode result = new ReportNode(step, currentStep);
    ExprContext2 stepContext = TransformPlanner.wrapStep(step, context);
    result.setContext(stepContext);
    result.setVariableContext(stepContext);

    ExpandedName name = step.getName4();
    SerializableExpr selectExpr = step.getSelectExpr();
    Expr selectExprValue = getExprOrNull(selectExpr);
    
    SmSequenceTypeBundle selectTypeBundle = step.getTypeBundle();
    SmSequenceType siblingSequenceType = getTypeOrDefault(selectTypeBundle);
    
    // A step without a select expression skips checking; otherwise the expression is checked in
    // the wrapped step context with a fresh environment.
    if (selectExprValue != null) {
      selectExprValue.check(stepContext, new ExprEnvironment());
    }
    
    // Built from the step's name and type over the unwrapped incoming context rather than the
    // wrapped step context.
    result.setSelectContext(ContextFactories.getFactory().create(name, siblingSequenceType, context));
    return result;
  }

  private static Expr getExprOrNull(SerializableExpr selectExpr) {
    if(selectExpr != null) {
      return selectExpr.getExpr();
    }
    return null;
  }

  private static SmSequenceType getTypeOrDefault(SmSequenceTypeBundle selectTypeBundle) {
    if(selectTypeBundle != null) {
      return selectTypeBundle.getType();
    }
    // Used when the step declares no type bundle.
    return StandardSequenceTypes.repeatingNodeOrAny;
  }
}
