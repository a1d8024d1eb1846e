/*
 * Node-level helpers: serialising a node to XML text, joining the string values of node sequences,
 * and evaluating an XPath 2.0 expression at run time. Each one reads the data model through the
 * processing context of typedContext. renderXml streams node events through a namespace fixup
 * filter into an escaping writer, optionally via a pretty-print filter, and the writer is backed
 * by a StringWriter. evaluateXPath compiles the expression on every call with new static context
 * arguments, then evaluates it against a focus.
 */
package com.tibco.xml.cxf.ootb.runtime;

import com.tibco.genxdm.extras.helpers.NamespaceHelper;
import com.tibco.genxdm.extras.io.EscapingWriter;
import com.tibco.genxdm.extras.io.PrettyPrintFilter;

import java.io.IOException;
import java.io.StringWriter;

import org.genxdm.Model;
import org.genxdm.NodeKind;
import org.genxdm.ProcessingContext;
import org.genxdm.bridgekit.filters.NamespaceFixupFilter;
import org.genxdm.processor.xpath.v20.XPath2Toolkit;
import org.genxdm.processor.xpath.v20.shared.DefaultFocus;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.Item;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Focus;
import org.genxdm.xpath.v20.expressions.StaticContextArgs;

public class XFunctions
{
  public static <N, A> String renderXml(N node, boolean omitDeclaration, boolean prettyPrint, TypedContext<N, A> typedContext) throws IOException
  {
    if (node == null)
    {
      return "";
    }
    else
    {
      StringWriter writer = new StringWriter();
      ProcessingContext pxc = typedContext.getProcessingContext();
      
      NamespaceHelper.ensureNSContext4Serialization(pxc, node);
      NamespaceFixupFilter nffi = new NamespaceFixupFilter();
      EscapingWriter escapingWriter = new EscapingWriter(writer);
      if(omitDeclaration) {
        escapingWriter.suppressXmlDeclaration();
      }

      if(prettyPrint) {
        // Pretty printing wraps the escaping writer, so indentation is added before escaping and
        // writing. The fixup filter always stays first in the chain.
        PrettyPrintFilter pppfilter = new PrettyPrintFilter(escapingWriter);
        nffi.setOutputContentHandler(pppfilter);
      }
      else {
        nffi.setOutputContentHandler(escapingWriter);
      }

      Model model = pxc.getModel();
      NodeKind nodeKind = model.getNodeKind(node);

      // A bare element gets a startDocument/endDocument pair around it, while a document node
      // streams its own. Other node kinds, such as text or attributes, are not streamed at all.
      if (nodeKind == NodeKind.ELEMENT) {
        nffi.startDocument(null, null);
        model.stream(node, nffi);
        nffi.endDocument();
      }
      else if (nodeKind == NodeKind.DOCUMENT) {
        model.stream(node, nffi);
      }

      // The filter is flushed before the StringWriter is read so that buffered output is included.
      // It is closed only after the text has been captured.
      nffi.flush();
      String result = writer.toString();
      nffi.close();
      return result;

    }
  }

  public static <N, A> String ifAbsent(Iterable<N> nodeSequence, String str, TypedContext<N, A> typedContext)
  {
    // iterator() is called twice, so the Iterable must start a fresh iteration each time; a
    // one-shot Iterable would lose its first node. Nodes after the first are ignored.
    if (nodeSequence != null && nodeSequence.iterator().hasNext())
    {
      N node = nodeSequence.iterator().next();
      return typedContext.getProcessingContext().getModel().getStringValue(node);
    }
    else
    {
      return str;
    }
  }

  public static <N, A> String concatSequence(Iterable<N> nodeSequence, TypedContext<N, A> typedContext)
  {
    if (nodeSequence != null)
    {
      StringBuilder builder = new StringBuilder();
      // Values are joined with no separator; for example, nodes "a" and "b" give "ab".
      for (N node : nodeSequence)
      {
        String text = typedContext.getProcessingContext().getModel().getStringValue(node);
        builder.append(text);
      }
      return builder.toString();
    }
    else
    {
      return "";
    }
  }

  public static <N, A> String concatSequenceFormat(Iterable<N> nodeSequence, String separator, boolean ignoreEmpty, TypedContext<N, A> typedContext)
  {
    if (nodeSequence != null)
    {
      StringBuilder builder = new StringBuilder();
      boolean firstOutput = true;
      for (N node : nodeSequence)
      {
        String text = typedContext.getProcessingContext().getModel().getStringValue(node);
        // Skipping empty values before the separator logic avoids doubled separators. For example,
        // "a", "", "b" with "," give "a,b", but "a,,b" when ignoreEmpty is false.
        if (ignoreEmpty && text.length() == 0)
        {
          continue;
        }
        if (firstOutput)
        {
          // Don't start with the separator
          firstOutput = false;
        }
        else
        {
          builder.append(separator);
        }
        builder.append(text);
      }
      return builder.toString();
    }
    else
    {
      return "";
    }
  }

  /**
   * xpathExpr is the XPath expression text. A null focusNode uses the supplied focus, otherwise a new
   * focus on that item.
   */
  public static <N, A> ItemIterable<N, A> evaluateXPath(String xpathExpr, Item<N, A> focusNode, Focus<N, A> focus, DynamicContext<N, A> dynamicContext, TypedContext<N, A> typedContext)
  {
    // With no focusNode, the caller's existing focus and context item are used.
    if (focusNode == null)
    {
      return evaluatePrepared(focus, dynamicContext, typedContext, xpathExpr);
    }
    else
    {
      DefaultFocus<N, A> f = (focusNode != null) ? new DefaultFocus<N, A>(focusNode) : new DefaultFocus<N, A>();
      return evaluatePrepared(f, dynamicContext, typedContext, xpathExpr);
    }
  }

  private static <N, A> ItemIterable<N, A> evaluatePrepared(Focus<N, A> focus, DynamicContext<N, A> dynamicContext, TypedContext<N, A> typedContext, String xpathExpr) throws ExprException
  {
    XPath2Toolkit tk = new XPath2Toolkit();
    final StaticContextArgs staticContextArgs = tk.newStaticContextArgs();
    // The expression is compiled again on each call, so nothing is cached between evaluations. An
    // ExprException from compiling or evaluating propagates to the caller.
    return tk.prepare(xpathExpr, typedContext.getTypesBridge().documentType(null), staticContextArgs, typedContext).getExpr()
        .evaluate(focus, dynamicContext, typedContext);
  }

  public static boolean xor(boolean op1, boolean op2)
  {
    // Yields true when the operands differ: xor(true, false) is true, and xor(true, true) is
    // false.
    return op1 ? !op2 : op2;
  }
  
}
