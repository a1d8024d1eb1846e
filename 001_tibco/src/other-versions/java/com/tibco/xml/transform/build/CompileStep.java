package com.tibco.xml.transform.build;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.ExprContext2;

/**
 * Each implementation shown makes a new ReportNode under the given parent and returns it.
 */
public interface CompileStep {
  /**
   * Compiles node n. 
   * <p>
   * @param n node to compile
   * @param target parent node
   * @param context L-values in scope
   * @param runtime R-value of parent
   * @param depth query depth
   */
  public ReportNode compile(Node2 n, ReportNode target, ExprContext2 context, SmSequenceType runtime, SmSequenceType expected, int depth, TransformOptions options);
}
