/*
 * Runs a single root expression against a document node and, for every other node it reaches,
 * walks the children depth-first, copying text nodes to the output. transformContent builds an
 * XQuery evaluation context from the binding environment, opens the output document, and hands the
 * binding context to dispatchFocus as the starting focus. dispatchFocus sends document nodes to
 * rootExpr and everything else to processNode, which recurses through processIterator.
 * processSequence and processIterator both give each item a 1-based position and make it the
 * context's current item, restoring the previous item afterwards.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.QueryLanguage;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;
import com.tibco.xml.xquery.helpers.XQueryEvaluationContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/*
 * Transformer that executes its root expression on the document node and
 * otherwise walks the children of element nodes, emitting text nodes.
 */
final class DocumentTransformer extends AbstractTransformer {

	/**
	 * Shared zero-length array passed to the FunctionResolver in the constructor, so no callable
	 * branches are registered.
	 */
	private static final NamedCallable[] emptyBranches = new NamedCallable[0];

	private final XmlBindingEnv bindingEnv;
	
	private final boolean strictMode;
	
	private final Expr rootExpr;
	
	private final HashMap outputProperties = new HashMap();

	/**
	 * Creates a fresh context for each transform call; strictMode is passed in as the context's
	 * legacy-mode flag.
	 */
	private ExprContext createContext(XmlBindingEnv bindingEnv, XmlBindingContext context) {
		if (bindingEnv == null) {
			throw new NullPointerException(XmlBindingEnv.class.getName());
		}
		XQueryEvaluationContext util = new XQueryEvaluationContext(null, null, bindingEnv, context);
		util.setLegacyMode(strictMode);
		return util;
	}

	public ExprComponents getLinkedExpr() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Fills in defaults on first use and returns the same mutable map, so edits by callers
	 * persist; if the map is emptied, the defaults are put back on the next call.
	 */
	public Map getOutputProperties() {
		if (outputProperties.isEmpty()) {
			outputProperties.put(OutputKeys.ENCODING, "utf-8");
			outputProperties.put(OutputKeys.INDENT, Boolean.FALSE);
			outputProperties.put(OutputKeys.OMIT_XML_DECLARATION, Boolean.FALSE);
		}
		return outputProperties;
	}

	public void transform(XmlBindingContext xbContext, XmlSequenceHandler output)
			throws TransformerException, SAXException {
		// The cast requires the given handler to also implement XmlContentHandler, otherwise a
		// ClassCastException is thrown.
		transformContent(xbContext, (XmlContentHandler) output);
	}

	public void transformContent(XmlBindingContext xbContext, XmlContentHandler output)
			throws TransformerException, SAXException {
		ExprContext context = createContext(bindingEnv, xbContext);
		XmlSequenceHandler outSequenceHandler = asSequenceHandler(output);
		// endDocument runs in finally, so the document is closed even when evaluation fails; an
		// ExprException is rethrown wrapped in a TransformerException.
		outSequenceHandler.startDocument();
		try {
			// The binding context itself serves as the initial focus; no parameters are passed,
			// only an empty name array and a null value array.
			dispatchFocus(xbContext, ExpandedName.EMPTY_ARRAY, null, context, outSequenceHandler);
		} catch (ExprException e) {
			throw new TransformerException(e);
		} finally {
			outSequenceHandler.endDocument();
		}
	}

	private void dispatchFocus(ExprFocus focus,
							ExpandedName[] paramNameArray,
							XmlSequence[] paramValueArray,
							ExprContext context,
							XmlSequenceHandler output)
			throws ExprException, SAXException {
		XmlItem item = focus.getContextItem();
		if (item instanceof XmlTreeNode) {
			if (((XmlTreeNode)item).getNodeKind() == XmlNodeKind.DOCUMENT) {
				rootExpr.execute(focus, context, output);
			} else {
				processNode(focus, paramNameArray, paramValueArray, output, context);
			}
		} else {
			// Only tree nodes can be dispatched; any other item ends the transform with an
			// unchecked exception.
			throw new RuntimeException();
		}
	}

	private void processNode(ExprFocus focus,
						   ExpandedName[] paramNameArray,
						   XmlSequence[] paramValueArray,
						   XmlSequenceHandler output,
						   ExprContext context)
			throws ExprException, SAXException {
		XmlItem node = focus.getContextItem();
		if (node instanceof XmlTreeNode) {
			XmlTreeNode itemNode = (XmlTreeNode)node;
			XmlNodeKind nodeKind = itemNode.getNodeKind();
			// Text nodes are emitted and then, like document and element nodes, continue to the
			// child walk below. Attribute nodes are rejected, and any other kind returns without
			// output.
			if (nodeKind != XmlNodeKind.ELEMENT) {
				if (nodeKind == XmlNodeKind.TEXT) {
					TextEmitter.emitText(itemNode.getTypedValue(), false, output);
				} else if (nodeKind != XmlNodeKind.DOCUMENT) {
					if (nodeKind == XmlNodeKind.ATTRIBUTE) {
						throw new UnsupportedOperationException("NodeKind="+itemNode.getNodeKind());
					}
					return;
				}
			}
			// A non-null load config that is not a no-op filters which children are visited;
			// otherwise every child is walked.
			final XmlNodeTest loadConfig = context.getLoadConfig();
			if (loadConfig != null && !loadConfig.isNoOp()) {
				processIterator(itemNode.getChildren(loadConfig), paramNameArray, paramValueArray, context, output);
			} else {
				processIterator(itemNode.getChildren(), paramNameArray, paramValueArray, context, output);
			}
		}
	}

	public void processSequence(XmlSequence sequence,
							ExpandedName[] paramNameArray,
							XmlSequence[] paramValueArray,
							ExprContext context,
							XmlSequenceHandler output)
		throws ExprException, SAXException {
		
		final int itemCount = sequence.size();
		// An empty sequence returns before the context's current item is read or changed.
		if (itemCount <= 0) return;

		DefaultExprFocus focus = new DefaultExprFocus();
		// Unlike processIterator, this focus records the total count: a 3-item sequence yields
		// positions 1, 2 and 3, each with size 3.
		focus.size = itemCount;

		final XmlItem oldContextItem = context.getCurrentItem();
		try {
			XmlItem contextItem;
			for (int i = 0;  i < itemCount;  i++) {
				focus.position = i+1;

				contextItem = sequence.getItem(i);
				context.setCurrentItem(contextItem);
				focus.item = contextItem;
				dispatchFocus(focus, paramNameArray, paramValueArray, context, output);
			}
		} finally {
			// Restores the caller's current item even if dispatch throws, so a nested walk doesn't
			// leave a child as the current item.
			context.setCurrentItem(oldContextItem);
		}
	}

	private void processIterator(Iterator iter,
							   ExpandedName[] paramNameArray,
							   XmlSequence[] paramValueArray,
							   ExprContext context,
							   XmlSequenceHandler output)
			throws ExprException, SAXException {
		
		if (!iter.hasNext()) return;

		DefaultExprFocus focus = new DefaultExprFocus();

		final XmlItem oldContextItem = context.getCurrentItem();
		try {
			XmlItem contextItem;
			// The iterator's length isn't known up front, so only the position is set on the
			// focus, never the size.
			for (int i = 0;  iter.hasNext();  i++) {
				focus.position = i + 1;

				contextItem = (XmlItem)iter.next();
				focus.item = contextItem;
				context.setCurrentItem(contextItem);
				dispatchFocus(focus, paramNameArray, paramValueArray, context, output);
			}
		} finally {
			context.setCurrentItem(oldContextItem);
		}
	}

	public ExprPlanNode createNode(ExpandedName key) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The plan consists of the root expression's plan alone.
	 */
	public void writePlan(XmlSequenceHandler output, QueryLanguage language) throws SAXException {
		rootExpr.showplan(output, language);
	}

	/**
	 * Links rootExpr immediately, so it must be non-null; functions are resolved from the
	 * environment's function group, with no branches and with this transformer passed to the
	 * resolver.
	 */
	public DocumentTransformer(XmlBindingEnv bindingEnv, Expr rootExpr, boolean strictMode) {
		if (bindingEnv == null) {
			throw new IllegalArgumentException(new NullPointerException(XmlBindingEnv.class.getName()).getMessage());
		}
		this.bindingEnv = bindingEnv;
		this.rootExpr = rootExpr;
		this.strictMode = strictMode;
		this.rootExpr.link(new FunctionResolver(bindingEnv.getFunctionGroup(), emptyBranches, this));
	}
}
