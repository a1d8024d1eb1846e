package com.tibco.xml.xpath.function;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.XQueryCompiler;
import com.tibco.xml.xquery.XQueryDynamicArgs;
import com.tibco.xml.xquery.XQueryExpr;
import com.tibco.xml.xquery.XQueryParser;
import com.tibco.xml.xquery.XQueryParserException;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.function.XQueryFunctions;

/**
 * eval-xquery function defined by the impl.
 */
class EvalXQueryFunction extends SequenceFunctionCall
{
  /**
   * Private constructor, used via the constructor creator.
   *
   * @param _name
   *          The name of the functionCall
   * @param _exprs
   *          The arguments to the function
   */
  private EvalXQueryFunction(final ExpandedName _name, final Expr[] _exprs)
  {
    super(_name, _exprs);
  }

  /**
   * @return A FunctionCallConstructor for expressions of this class.
   */
  public static FunctionCallExprConstructor createConstructor()
  {
    return new FunctionCallExprConstructor()
    {
      public Expr newInstance(final ExpandedName _name, final Expr[] _exprs)
      {
        return new EvalXQueryFunction(_name, _exprs);
      }
    };
  }

  /**
   * implements pure virtual method
   *
   * @param _focus the focus
   * @param _context the evaluation context
   * @return the result sequence
   * @throws ExprException
   *           runtime exception
   */
  public XmlSequence execute(final ExprFocus _focus, final ExprContext _context) throws ExprException
  {
    // With one argument the string is evaluated against the caller's own focus.
    if (exprs.length == 1) {
      // there's one arg - run eval-xpath on the string in the context of the
      // world
      return evaluateExpression(_focus, stringArg(0, _focus, _context), _context);
    } else if (exprs.length == 2) {
      // there's two args - run eval-xpath on the string arg 1 in the context of
      // the first node of the first arg
      final XmlSequence contextSequence = sequenceArg(0, _focus, _context);
      // Both arguments are evaluated before the expression text is parsed.
      final String stringArg = stringArg(1, _focus, _context);
      // Only the first item of the context argument becomes the focus. An empty sequence gives a
      // focus with no context item, and extra items are ignored.
      return evaluateExpression(contextSequence.size() > 0 ? new DefaultExprFocus(contextSequence.getItem(0)) : new DefaultExprFocus(), stringArg, _context);
    } else {
      throw new FunctionCallExceptionRequiresOneOrTwoArgs(name);
    }
  }

  /**
   * Parses, compiles and runs the expression against the given focus.
   *
   * @param _focus the focus to evaluate in
   * @param _expr the expression text
   * @param _context the evaluation context
   * @return the result sequence
   * @throws ExprException if parsing or evaluation fails
   */
  private XmlSequence evaluateExpression(final ExprFocus _focus, final String _expr, final ExprContext _context) throws ExprException
  {
    try {
      // A new SDK, parser and compiler are created on every call, so the expression text is parsed
      // and compiled each time it is evaluated.
      final XMLSDK sdk = new XMLSDK();
      // create parser
      final XQueryParser parser = sdk.createXQueryParser();
      final XQueryStaticArgs staticArgs = sdk.createXQueryStaticArgs();
      // Prefixes and XML conventions come from the calling context, so prefixes in the string
      // resolve as they would in the calling expression.
      staticArgs.setPrefixToNamespaceResolver(_context);
      staticArgs.setXmlConvention(_context);
      staticArgs.setInScopeFunctions(XQueryFunctions.getInstance());
      staticArgs.setLegacyMode(_context.isLegacyMode());
      // This form always compiles as version 1.0, whatever the legacy mode; eval-with-context uses
      // 2.0 outside legacy mode.
      staticArgs.setMajorVersion(1);
      staticArgs.setMinorVersion(0);
      // parse expression
      final QmExpr modelExpression = parser.parse(_expr, staticArgs).getExpression();
      // create compiler
      final XQueryCompiler compiler = sdk.createXQueryCompiler();
      final XQueryExpr compiledExpression = compiler.compile(modelExpression, staticArgs);
      // create dynamic context
      final XQueryDynamicArgs dynamicArgs = sdk.createXQueryDynamicArgs();
      // The evaluated expression sees the caller's in-scope variables and base context.
      dynamicArgs.setVariableProvider(_context.getInScopeVariables());
      dynamicArgs.setXmlBaseContext(_context);
      return compiledExpression.execute(_focus, dynamicArgs);
    }
    catch (XQueryParserException e) {
      // Parse errors and evaluation errors are both reported as a failure of this function, with
      // the original exception attached.
      throw new FunctionCallException(name, e);
    }
    catch (ExprException e) {
      throw new FunctionCallException(name, e);
    }
  }
}
