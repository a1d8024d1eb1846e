/*
 * Renames the function call at a given text range to a new expanded name, written as prefix:local
 * text with a prefix obtained from the namespace resolver. The call's arguments, whitespace and
 * representation closure carry over unchanged, and XPathFixerSupport does the walk and rebuilds
 * the parents.
 */
package com.tibco.xml.xmodel.xpath.fix;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.expr.Expr;

public class RenameFunctionXPathFixer implements XPathFixer
{

  private final TextRange range;
  private final MyExpandedName name;
  /**
   * Suggested prefix handed to the resolver; it is null when the two-argument constructor is used.
   */
  private final String prefix;

  public RenameFunctionXPathFixer(TextRange range, MyExpandedName name)
  {
    this(range, name, null);
  }
  public RenameFunctionXPathFixer(TextRange range, MyExpandedName name, String prefix)
  {
    this.range = range;
    this.name = name;
    this.prefix = prefix;
  }
  
  public Expr applyFixer(Expr expr, final INamespaceResolver resolver)
  {
    return XPathFixerSupport.applyFixerRecursively(expr, new XPathFixer() {
      public Expr applyFixer(Expr expr, INamespaceResolver innerResolver)
      {
        // 200 is the function call expression type code
        if (expr.getExprTypeCode() == 200 && 
            range.equals(expr.getTextRange()) &&
            resolver != null) {
          String functionName = 
            XmlUtils.getQualifiedName(
                resolver.getOrAddPrefixForNamespaceURI(name.getNamespaceURI(), prefix), 
                name.getLocalName());

          return Expr.create(200, expr.getChildren(), functionName, expr.getWhitespace(), expr.getRepresentationClosure());
        }
        return expr;
      }
    }, resolver);
  }

}
