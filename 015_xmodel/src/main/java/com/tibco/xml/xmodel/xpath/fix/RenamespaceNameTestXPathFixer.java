/*
 * Moves the name test at a given text range into a new namespace. The local part of the existing
 * qualified name is kept and prefixed with whatever prefix the resolver returns for the new
 * namespace. The node is rebuilt with no children and its original whitespace, and
 * XPathFixerSupport walks the tree.
 */
package com.tibco.xml.xmodel.xpath.fix;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.expr.Expr;

public class RenamespaceNameTestXPathFixer implements XPathFixer
{

  private final TextRange textRange;
  private final String oldNamespace;
  private final String newNamespace;

  public RenamespaceNameTestXPathFixer(TextRange textRange, String oldNamespace, String newNamespace)
  {
    this.textRange = textRange;
    this.oldNamespace = oldNamespace;
    this.newNamespace = newNamespace;
  }
  
  public String getOldNamespace()
  {
    return this.oldNamespace;
  }

  public String getNewNamespace()
  {
    return this.newNamespace;
  }
  
  public Expr applyFixer(Expr expr, final INamespaceResolver resolver)
  {
    return XPathFixerSupport.applyFixerRecursively(expr, new XPathFixer() {
      public Expr applyFixer(Expr expr, INamespaceResolver innerResolver)
      {
        // 100 is the name test expression type code
        if (expr.getExprTypeCode() == 100 && 
            textRange.equals(expr.getTextRange()) &&
            innerResolver != null) {
          // For example, if the resolver returns prefix p for newNamespace, the name test old:item
          // becomes p:item.
          String stringExpr = expr.getExprValue();
          String functionName = 
            XmlUtils.getQualifiedName(
                resolver.getPrefixForNamespaceURI(newNamespace), 
                XmlUtils.getLocalName(stringExpr));

          return Expr.create(100, new Expr[0], functionName, expr.getWhitespace(), expr.getRepresentationClosure());
        }
        return expr;
      }
    }, resolver);
  }

}
