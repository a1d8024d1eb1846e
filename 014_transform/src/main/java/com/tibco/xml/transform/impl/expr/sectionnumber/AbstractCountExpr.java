/*
 * Writes a counted number for one node as text. execute first resolves the node, either from the
 * single node the from expression yields or from the focus's context item. A subclass then
 * computes the raw value in computeValue, using the count and from patterns. The value is
 * formatted by the inherited formatResult and emitted as text. countMatches is a shared helper
 * that subclasses can use to count matching preceding siblings.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xpath.expr.iter.IterableExprFocus;
import com.tibco.xml.xpath.expr.iter.IterablePrecedingSiblingAxis;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.expr.DefaultXPathPatternExprFactoryFactory;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

public abstract class AbstractCountExpr extends SectionNumberExpr {
  /**
   * Optional expression that selects the node to number; when it is null, the focus's context item
   * is used instead.
   */
  private final Expr from;
  private final XPathPatternExpr countPattern;
  private final XPathPatternExpr fromPattern;
  
  public AbstractCountExpr(Expr from, XPathPatternExpr countPattern, XPathPatternExpr fromPattern, NumberFormatSpec numberFormatSpec) {
    super(numberFormatSpec);
    this.from = from;
    this.countPattern = countPattern;
    this.fromPattern = fromPattern;
  }

  /**
   * Implemented by subclasses to produce the raw number for the resolved node; both patterns
   * arrive exactly as the constructor received them.
   */
  protected abstract XmlTypedValue computeValue(XmlTreeNode node,
                                                XPathPatternExpr countPattern,
                                                XPathPatternExpr fromPattern,
                                                ExprContext context) throws ExprException;
  
  
  /**
   * Only from needs linking here; the two patterns are not linked by this method.
   */
  public void link(ExprLinkContext context) {
    if (from != null) {
      from.link(context);
    }
  }
  
  public void showplan(XmlContentHandler contentHandler, ExprPlanFormat format) {
    // Plan output is not supported, so any call throws with the concrete class name as the
    // message.
    throw new UnsupportedOperationException(getClass().getName());
  }
  
  public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler out) throws ExprException, SAXException {
    final XmlTreeNode node = resolveContextNode(focus, context);
    // A null node means nothing is written at all, not even an empty string.
    if (node != null) {
      final XmlTypedValue value = computeValue(node, countPattern, fromPattern, context);
      final XmlTypedValue valueAsString = formatResult(value, focus, context);
      TextEmitter.emitText(valueAsString, false, out);
    }
  }

  private final XmlTreeNode resolveContextNode(ExprFocus focus, ExprContext context) throws ExprException {
    if (from != null) {
      final XmlSequence nodeSequence = from.execute(focus, context);
      // The from result must be exactly one item and that item must be a tree node; an empty
      // result, several items or an atomic value all end at the XT1000 exception below.
      if (1 == nodeSequence.size()) {
        final XmlItem xmlItem = nodeSequence.getItem(0);
        if (xmlItem instanceof XmlTreeNode) {
          return (XmlTreeNode)xmlItem;
        }
      }
      throw new ExprException("XT1000");
    }
    else {
      final XmlItem contextItem = focus.getContextItem();
      if (contextItem instanceof XmlTreeNode) {
        return (XmlTreeNode)contextItem;
      }
    }
    // Reached only when there is no from expression and the context item is missing or not a tree
    // node.
    return null;
  }
  

  /**
   * Counts preceding sibling nodes that match a pattern, if specified, or have 
   * the same node kind and name as a specified node.
   * 
   * @param node the node whose preceding siblings are to be counted
   * @param pattern null or a pattern.
   * @param context the evaluation context
   * @return a count of those preceding siblings that match
   * @throws ExprException if pattern matching fails
   */
  protected static int countMatches(XmlTreeNode node, 
          XPathPatternExpr pattern, ExprContext context) throws ExprException {
    int count = 0;
    final IterableExprFocus precedingSiblings = 
          new IterableExprFocus(node, IterablePrecedingSiblingAxis.getInstance(), null);
    // The default name-kind pattern is built only when a sibling exists, so with no preceding
    // siblings the loop never runs and the null pattern is never used.
    if (precedingSiblings.hasNext() && pattern == null) {
      pattern = (new DefaultXPathPatternExprFactoryFactory()).newXPathPatternFactory().createNameStep(node.getNodeKind(), node.getName());
    }
    while (precedingSiblings.hasNext()) {
      // next moves the focus onto the sibling, so matches tests that sibling; for a third item
      // element after two item elements and one note, a null pattern counts 2.
      precedingSiblings.next();
      if (pattern.matches(precedingSiblings, context)) {
        ++count;
      }
    }
    return count;
  }

}
