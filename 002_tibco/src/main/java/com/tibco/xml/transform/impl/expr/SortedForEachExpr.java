/*
 * Runs a body once for each item of a selected sequence, optionally reordering the items first by
 * sort keys. execute evaluates the select expression and, when any key groups exist, obtains sort
 * keys through the inherited getSortKeys and sorts via XmlSequenceSorter. It then drives the body
 * with a fresh focus and current item for each position. link and showplan walk the same
 * sub-expressions. The lexical context and the context's current item are swapped in for execution
 * and restored afterwards.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xpath.expr.ExprSortKey;
import com.tibco.xml.xpath.helpers.XmlSequenceSorter;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import org.xml.sax.SAXException;

/**
 * Internal expr implement optimized for each XSLT instructions.   
 */
final class SortedForEachExpr
      extends SortingExpr
{
      /**
       * Select expression whose result items become the context for each body iteration.
       */
      private final Expr expr;
      private final Expr body;
      /**
       * Must be non-null, since link and execute read its length. An empty array keeps the
       * selected order.
       */
      private final ExprGroup[] sortKeys;
      private final XmlLexicalContext lexicalContext;
      /**
       * Maps errors from evaluating the select to the select attribute's location.
       */
      private final ExprLocation errorHandler;

      /**
       * Construct for each expr.
       *
       * @param expr        expr that selects the context for the body expr.
       * @param sortKeys    sort keys.
       * @param body        body expr to emit sequence of elements in result
       *                    sequence.
       */
      public SortedForEachExpr(
          Expr expr,
          Expr body,
          ExprGroup[] sortKeys,
          XmlLexicalContext lexicalContext,
          ExprLocation errorHandler)
      {
            this.expr = expr;
            this.body = body;
            this.sortKeys = sortKeys;
            this.lexicalContext = lexicalContext;
            this.errorHandler = errorHandler;
      }

      /** @see Expr#link */
      public void link(ExprLinkContext linkContext)
      {
          expr.link(linkContext);
            // Each sort key group links all of its expressions, between the select and the body.
            for (int i = 0; i < sortKeys.length; i++)
            {
                  sortKeys[i].linkAll(linkContext);
            }
            body.link(linkContext);
      }

      /** @see Expr#showplan */
      public void showplan(
          XmlContentHandler handler,
          ExprPlanFormat planFormat)
          throws SAXException
      {
            if (ExprPlanFormat.NATIVE == planFormat)
            {
                  ExpandedName originalName =
                      ExpandedName.makeName(
                          StripQualifiers.strip(getClass().getName()));
                  handler.startElement(
                      originalName,
                      null,XSDL.UNTYPED_ANY);
                  try
                  {
                        handler.startElement(
                            XslConstants.ATTR_SELECT,
                            null,
                             XSDL.UNTYPED_ANY);
                        try
                        {
                          expr.showplan(handler, planFormat);
                        }
                        finally
                        {
                              handler.endElement(
                                  XslConstants.ATTR_SELECT,
                                  null,
                                  XSDL.UNTYPED_ANY);
                        }
                        // Sort keys do not appear in the plan; only the select and the body are
                        // reported.
                        body.showplan(handler, planFormat);
                  }
                  finally
                  {
                        handler.endElement(originalName, null, XSDL.UNTYPED_ANY);
                  }
            }
            else
            {
                  throw new UnsupportedOperationException(planFormat.toString());
            }
      }

      public ExprGroup[] getSortSpecs()
      {
          // Returns the array held by this instance itself, not a copy.
          return sortKeys;
      }

      /** @see Expr#execute */
      public void execute(
          ExprFocus focus,
          ExprContext context,
          XmlSequenceHandler sh)
          throws ExprException,SAXException
      {
          // Noop .. no reason to evaluate subexpression or emit any items.
          if (null == body)
          {
              // A missing body means nothing could be emitted, so the select is never evaluated
              // and its errors never surface.
              return;
          }

          XmlLexicalContext oldLexicalContext =
              context.setLexicalContext(lexicalContext);
          try
          {
                // Evaluate sub expression.
                XmlSequence exprNodeList;
                try
                {
                    exprNodeList = expr.execute(focus, context);
                }
                catch (ExprException e)
                {
                    throw errorHandler.wrapAttribute(
                        XslConstants.ATTR_SELECT, e);
                }

                // Switch over size of result sequence.
                int size = exprNodeList.size();
                // An empty selection emits nothing and skips sort-key evaluation.
                if (size > 0)
                {
                    // Sort node's according to rules specification.
                    ExprSortKey[] sortSpecs = ((0 < sortKeys.length)
                        ? getSortKeys(focus, context)
                        : null);

                    // Sort into a new local sequence that is used for the
                    // iterations below.
                    if ((null != sortSpecs)
                        && (0 != (sortSpecs.length)))
                    {
                        // Sort keys are evaluated with the outer focus, and the sorted result
                        // replaces exprNodeList. size was taken before sorting, so the loop relies
                        // on the sort keeping the item count.
                        exprNodeList = toSequence(
                            XmlSequenceSorter.sort(toItemArray(exprNodeList), exprNodeList,
                                sortSpecs, focus, context, 
                                null));
                    }

                    // Traverse sorted items, emitting a section per input item.
                    DefaultExprFocus localFocus =
                        new DefaultExprFocus();
                    // The body sees only this local focus, never the caller's. For three items it
                    // runs with size 3 and positions 1, 2 and 3.
                    localFocus.size = size;
                    XmlItem currentItem = context.getCurrentItem();
                    try
                    {
                        for (int i = 0; i < size; i++)
                        {
                            localFocus.position = (i+1);
                            XmlItem item = exprNodeList.getItem(i);
                            // The current item is set on the context as well as on the focus, so
                            // code reading the context's current item sees the iterated item.
                            context.setCurrentItem(item);
                            localFocus.item = item;
                            body.execute(localFocus, context, sh);
                        }
                    }
                    finally
                    {
                        // Restores the caller's current item even when the body throws, before the
                        // outer finally restores the lexical context.
                        context.setCurrentItem(currentItem);
                    }
                }
          }
          finally
          {
              context.setLexicalContext(oldLexicalContext);
          }

      }
}
