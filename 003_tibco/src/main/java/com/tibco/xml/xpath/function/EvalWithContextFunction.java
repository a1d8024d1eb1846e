package com.tibco.xml.xpath.function;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XQueryCompiler;
import com.tibco.xml.xquery.XQueryDynamicArgs;
import com.tibco.xml.xquery.XQueryExpr;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;
import com.tibco.xml.xquery.model.function.XQueryFunctions;

/**
 * eval-with-context function defined by the impl.
 */
class EvalWithContextFunction extends SequenceFunctionCall
{
  /**
   * Private constructor, used via the constructor creator.
   *
   * @param _name
   *          The name of the functionCall
   * @param _exprs
   *          The arguments to the function
   */
  private EvalWithContextFunction(final ExpandedName _name, final Expr[] _exprs)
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
        return new EvalWithContextFunction(_name, _exprs);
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
    // Argument order is expression string first, element second, the reverse of the two-argument
    // eval-xquery form.
    if (exprs.length == 2) {
        // there's two args - run eval-xpath on the string arg 1 in the context of
      // the element in the second argument,
      // the second arg must be a single element node
      String expr = stringArg(0, _focus, _context);
      // The element is checked before anything is compiled, so a non-element second argument fails
      // without parsing the expression.
      XmlTreeNode node = requireElement(sequenceArg(1, _focus, _context));
      // wrap _context with overriding base node
      final ExprContext wrapper = new NodeContextWrapper(_context, node);
      try {
        final XMLSDK sdk = new XMLSDK();
        // create compiler
        final XQueryCompiler compiler = sdk.createXQueryCompiler();
        final XQueryStaticArgs staticArgs = sdk.createXQueryStaticArgs();
        staticArgs.setPrefixToNamespaceResolver(wrapper);
        staticArgs.setXmlConvention(wrapper);
        staticArgs.setInScopeFunctions(XQueryFunctions.getInstance());
        staticArgs.setLegacyMode(wrapper.isLegacyMode());
        // Compiles as version 1.0 in legacy mode and 2.0 otherwise.
        staticArgs.setMajorVersion(wrapper.isLegacyMode() ? 1 : 2);
        staticArgs.setMinorVersion(0);
        // compile expression
        final XQueryExpr compiledExpression = compiler.compile(expr, staticArgs);
        // create dynamic context
        final XQueryDynamicArgs dynamicArgs = sdk.createXQueryDynamicArgs();
        dynamicArgs.setVariableProvider(wrapper.getInScopeVariables());
        dynamicArgs.setXmlBaseContext(wrapper);
        // The expression runs against the caller's focus, not the element; the element only
        // contributes base URI and namespaces.
        return compiledExpression.execute(_focus, dynamicArgs);
      } catch(SyntaxException se) {
        // This handler stays before the ExprException handler so syntax errors get their own
        // message.
        throw new FunctionCallException( name.getLocalName() + "() syntax error in expression." ,se);
      } catch (ExprException ee) {
          throw new FunctionCallException( name.getLocalName() + "() dynamic error in expression." ,ee);
      }
    } else {
      throw new FunctionCallExceptionRequiresTwoArgs(name);
    }
  }

  /**
   * Only the first item is checked; an empty sequence, an atomic value or a non-element node all
   * raise the same error, and later items are ignored.
   */
  private XmlTreeNode requireElement(XmlSequence sequence) throws ExprException {
    if (!sequence.isEmpty()) {
      XmlItem item = sequence.getItem(0);
      if (item instanceof XmlTreeNode) {
        XmlTreeNode node = (XmlTreeNode)item;
        if (XmlNodeKind.ELEMENT == node.getNodeKind()) {
          return node;
        }
      }
    }
    throw new FunctionCallException(name.getLocalName() + "() requires an element for the second argument.");
  }
}
