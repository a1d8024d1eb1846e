/*
 * Wraps another expression context and passes every query through to it, except that the function
 * resolver is replaced. withFunctions builds that replacement by wrapping the context's own
 * resolver in a ChainedFunctionResolver and registering one function per definition, then returns
 * a new wrapper around the original context. getInputType and getVariables throw instead of
 * returning null, naming the wrapped context's class in the message.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.build.FunctionTable;
import com.tibco.xml.transform.node.SequenceTypeHolder2;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.FunctionResolver;

/**
 * Call context.
 *
 *
 */
final class FunctionScopeContext
  implements ExprContext2
{
  /**
   * Target of every delegated query.
   */
  private final ExprContext2 inner;
  /**
   * Resolver returned in place of the wrapped context's own.
   */
  private final FunctionResolver functions;

  public SmSequenceType getInputType ()
  {
    SmSequenceType result = inner.getInputType();
    if (null != result) {
      return result;
    }
    throw new IllegalArgumentException("focus type is null in context "+inner.getClass().getName());
  }

  public SmSequenceType getItemType() {
    return inner.getItemType();
  }

  public SmSequenceType getCurrentGroup() {
    return inner.getCurrentGroup();
  }


  public FunctionResolver getFunctionResolver ()
  {
    return functions;
  }


  public PrefixToNamespaceResolver getPrefixResolver ()
  {
    return inner.getPrefixResolver();
  }

  public XmlConvention getConvention ()
  {
    return inner.getConvention();
  }

  public SmComponentProviderEx getComponentProvider ()
  {
    return inner.getComponentProvider();
  }

  public VariableTypeProvider getVariables ()
  {
    VariableTypeProvider result = inner.getVariables();
    if (null != result) {
      return result;
    }
    throw new RuntimeException(inner.getClass().getName());
  }

  public String getContextName ()
  {
    return inner.getContextName();
  }

  public boolean isVoid ()
  {
    return inner.isVoid();
  }

  public int getLevel ()
  {
    return inner.getLevel();
  }

  public int getDepth ()
  {
    return inner.getDepth();
  }

  /**
   * implement in-scope functions.
   */
  public static ExprContext2 withFunctions (ExprContext2 ctx,
                                            SequenceTypeHolder2[] definitions)
  {
    // A context without a resolver is rejected, so the chain always has one to wrap. Each
    // definition becomes a function through FunctionTable and is registered under its own name; an
    // empty array still yields a new wrapper.
    FunctionResolver functions = ctx.getFunctionResolver();
    if (functions != null) {
      ChainedFunctionResolver firesult = new ChainedFunctionResolver(functions);
      for (int i = 0; i < definitions.length; i++) {
        com.tibco.xml.xquery.expr.CallableFunction callable = FunctionTable.createFunction(definitions[i]);
        firesult.register(definitions[i].getName(), callable);
      }
      return new FunctionScopeContext(ctx, firesult);
    }
    throw new IllegalArgumentException("in-scope-functions is null in context "+ctx.getClass().getName());
  }

  /**
   * Checks nothing; withFunctions is where the resolver is tested for null.
   */
  public FunctionScopeContext (ExprContext2 inner_,
                        FunctionResolver functions_)
  {
    inner = inner_;
    functions = functions_;
  }

}
