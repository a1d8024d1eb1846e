/*
 * Looks up a variable's value by its expanded name in the context's in-scope variables at each
 * evaluation, so the same expression sees whatever binding the current context holds. execute,
 * effectiveBooleanValue and stringValue each do their own lookup and raise an ExprException naming
 * the variable when it is unbound. The last two then convert the sequence they find. showplan
 * writes the class's short name as an element wrapping the variable name.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;
import com.tibco.xml.xquery.conversion.ContextualStringConversion;
import com.tibco.xml.xquery.conversion.EffectiveBoolean;

import org.xml.sax.SAXException;

/**
 * A VariableRefExpr refers to a variable with the given name. The name is resolved at 
 * evaluation-time. 
 *
 */
class VariableRefExpr extends StreamingExpr {

  private final ExpandedName name;

  /**
   * @return the name of this variable reference.
   */
  public ExpandedName getName14() {
    return this.name;
  }

  /**
   * @see Expr#link(FunctionCallFactory)
   */
  public void link(FunctionCallFactory fcf) {
  }

  /**
   * @see com.tibco.xml.xquery.Expr#showplan(XmlContentHandler, QueryLanguage)
   */
  public void showplan(XmlContentHandler xch, QueryLanguage ql) throws SAXException {
    // Only the native plan format is supported. Any other language throws
    // UnsupportedOperationException carrying that language's name.
    if (QueryLanguage.NATIVE == ql) {
      ExpandedName localName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
      xch.startElement(localName, null, XSDL.UNTYPED_ANY);
      // The finally closes the element even if writing the name fails, which keeps start and end
      // events balanced in the handler.
      try {
        xch.text(this.name, false);
      } finally {
        xch.endElement(localName, null, XSDL.UNTYPED_ANY);
      }
    } else throw new UnsupportedOperationException(ql.toString());
  } 

  /**
   * Evaluate this expression and return the resulting sequence.
   **/
  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    // A null from the lookup means the name has no binding. A bound empty sequence is not null and
    // is returned as it is.
    XmlSequence value = context.getInScopeVariables().getVariableValue(name);
    if (null == value)
      throw new ExprException("variable reference with expanded-QName '" + name
          + "' is not in scope.");
    return value;
  }

  /**
   * @see StreamingExpr#booleanValue(ExprFocus, ExprContext)
   */
  public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
    return false;
  }

  /**
   * @see StreamingExpr#effectiveBooleanValue(ExprFocus, ExprContext)
   */
  public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
    // The lookup is repeated here instead of calling execute, and it raises the same not-in-scope
    // error before the effective boolean conversion runs.
    XmlSequence value = context.getInScopeVariables().getVariableValue(name);
    if (null == value)
      throw new ExprException("variable reference with expanded-QName '" + name
          + "' is not in scope.");
    return EffectiveBoolean.effectiveBooleanValue(value);
  }
  
  /**
   * @see StreamingExpr#stringValue(ExprFocus, ExprContext)
   */
  public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
    XmlSequence value = context.getInScopeVariables().getVariableValue(name);
    if (null == value)
      throw new ExprException("variable reference with expanded-QName '" + name + "' is not in scope.");
    return ContextualStringConversion.toStringValue(value, true, context.getLoadConfig(), context);
  }

  /**
   * @param expandedName Variable reference name.
   **/
  public VariableRefExpr(ExpandedName expandedName) {
    super();
    this.name = expandedName;
  }
}
