package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * The role of this expression is to decouple the index of a global variable
 * from its name.
 *
 */
class GlobalVariableExpr extends StreamingExpr {

  /**
   * Lookup is by position only. The name is checked at construction but not retained.
   */
  private final int index;

  /**
   * @see Expr#link(ExprLinkContext)
   */
  public void link(ExprLinkContext fcf) {
  }

  /**
   * @see com.tibco.xml.xquery.Expr#showplan(XmlContentHandler, ExprPlanFormat)
   */
  public void showplan(XmlContentHandler xch, ExprPlanFormat ql) throws SAXException {
    // Only the native plan format is supported. Any other language throws
    // UnsupportedOperationException naming it.
    if (ExprPlanFormat.NATIVE == ql) {
      ExpandedName localName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
      xch.startElement(localName, null, XSDL.UNTYPED_ANY);
      try {
        localName = ExpandedName.makeName("index");
        xch.startElement(localName, null, XSDL.UNTYPED_ANY);
        // Nested finally blocks give every start element its end element even if writing fails, so
        // the plan output stays balanced.
        try {
          xch.text(Integer.toString(this.index), false);
        } finally {
          xch.endElement(localName, null, XSDL.UNTYPED_ANY);
        }
      } finally {
        // The name is rebuilt here because localName was reassigned to "index" above.
        localName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
        xch.endElement(localName, null, XSDL.UNTYPED_ANY);
      }
    } else throw new UnsupportedOperationException(ql.toString());
  } 

  /**
   * @see Expr#execute(ExprFocus, ExprContext)
   */
  public XmlSequence execute(ExprFocus focus, ExprContext context) {

    // Whatever the context holds at this index is returned as is, with no scope check.
    return context.getGlobalVariableByIndex(index);
  }

  /**
   * @param index the index of the global variable.
   * @param expandedName the name of the global variable; must not be null.
   **/
  public GlobalVariableExpr(int index, ExpandedName expandedName) {
    // A null name is rejected with an IllegalArgumentException whose message is the ExpandedName
    // class name.
    if(expandedName==null) throw new IllegalArgumentException(new NullPointerException(ExpandedName.class.getName()).getMessage());
    this.index = index;
  }
}
