package com.tibco.xml.xmodel;

import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.ElementBinding;
import com.tibco.xml.xmodel.bind.ForEachBinding;
import com.tibco.xml.xmodel.bind.ParamBinding;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.bind.TemplateBinding;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyStack;
import com.tibco.xml.xmodel.schema.XsltParser;

import java.util.Iterator;

/**
 * Static helpers for XSLT bindings.
 */

public class XsltHelper {

   /**
    * parses a stylesheet into StylesheetBinding.
    * @param xslsrc -- source
    * @param isExpanded - passed on to the parser
    * @return StylesheetBinding
    */
   public static StylesheetBinding parseStylesheet(String xslsrc, boolean isExpanded) {
       // A new parser is made per call. The cast throws ClassCastException if the result is not a
       // StylesheetBinding.
       XsltParser parser = new XsltParser();
       return (StylesheetBinding) parser.parse(xslsrc, isExpanded);
   }

   public static void setNameInElementBinding (IBinding e, MyExpandedName n) {  
       // The caller must pass an ElementBinding, or the cast throws.
       ElementBinding ebindg = (ElementBinding) e;
       ebindg.setName(n);
   }
   
   public static void doReplaceInAllformulas(IBinding top, String oldString, String newString) {
       // Visits top and every descendant. The replacement is literal, not a regex: replacing "$a"
       // with "$b" also turns "$ab" into "$bb".
       MyStack stack = new MyStack<>(top);
       while (!stack.isEmpty()) {
           IBinding next = (IBinding) stack.pop();
           String formula = next.getFormula();
           // A binding with no formula is skipped, but its children are still visited.
           if (formula != null) {
               next.setFormula(formula.replace(oldString,newString));                 
           }
           // children are visited next
           stack.push(next.getChildArray());
       }    
   }
   
   public static IBinding getEmptyStylesheet(String emptyDocumentPathname, String emptyDocumentRootName, XsltVersion theVersion) {
       StylesheetBinding stylesheet = new StylesheetBinding(null);
       if (emptyDocumentPathname != null) {
           // The param goes before the template, so findParamBinding and findTemplateNode each
           // find these as the first of their kind.
           stylesheet.addChild(new ParamBinding(null, emptyDocumentPathname, theVersion));
       }
       stylesheet.addChild(new TemplateBinding(null, emptyDocumentRootName, "/", theVersion));
       return stylesheet;
   }

   public static String getParamName(IBinding stylesheet) {
       // The stylesheet must be a StylesheetBinding. Returns null when it has no param.
       ParamBinding mb = findParamBinding((StylesheetBinding)stylesheet);
       return mb != null ? mb.getParamName() : null;
   }

    /**
     * Finds the root node of the first template of the stylesheet.
     *
     * @param stylesheet StylesheetBinding
     * @return the root node, or null
     */
   public static IBinding findRootNode2(IBinding stylesheet) {
       // If the stylesheet has no template, findRootNode receives null and throws
       // NullPointerException.
       return findRootNode(findTemplateNode((StylesheetBinding) stylesheet));
   }
   public static ParamBinding findParamBinding(StylesheetBinding s) {
       for (Binding b : s.getChildArray()) {
           if (b instanceof ParamBinding) {
               return (ParamBinding) b;
           }
       }
       return null;
   }

   /**
     * Returns the first child of this template that is either:
     * <ul>
     * <li>CopyOfBinding,
     * <li>ElementBinding or
     * <li>ForEachBinding
     * </ul>
     * @param template TemplateBinding
     * @return the matching child, or null
     */
   public static Binding findRootNode(TemplateBinding template) {
       // The first child of any of the three kinds wins, and the other children are not examined.
       for (Binding b : template.getChildArray()) {
           if (b instanceof ElementBinding) {
               return b;
           }
           if (b instanceof CopyOfBinding) {
               return b;
           }
           if (b instanceof ForEachBinding) {
               return b;
           }
       }
	    return null;
   }

	/**
	 * find the first template child of the stylesheet
	 * @param root IBinding = xsl:stylesheet
	 * @return template for first child
	 */
	public static TemplateBinding findTemplateNode(StylesheetBinding root) {
		for (Binding b : root.getChildArray()) {
			if (b instanceof TemplateBinding) {
				return (TemplateBinding) b;
			}
		}
		return null;
	}

  /**
   * top must have a child 0 and a non-null formula. Its first child, if a data component, must
   * have a child 0 too. Example: top "$x" whose first child holds a value-of "$x" gives true.
   */
  public static boolean checkIfBindingForOptimize(IBinding top) {

    // true if the first grandchild is a value-of with the same formula
    String topFormula = top.getFormula();
    IBinding we = top.getChild(0);
    if (we.isDataComponent()) {
      IBinding vo = we.getChild(0);
      if (vo.isValueOfBinding()) {
        String formula = vo.getFormula();
        if (topFormula.equals(formula)) {
          return true;
        }
      }
    }

    return false;
  }
}
