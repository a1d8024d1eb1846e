/*
 * Runs template rules on a node sequence: either the result of the select expression, sorted when
 * sort specs yield keys, or the context item's children, filtered by nodeTest when one is given.
 * link must run first, because it wires the parameter, sort and select expressions to the link
 * context and stores that context as the FunctionCallResolver that execute hands the sequence to.
 * During execute, this expression's lexical context is in force throughout, and the mode is
 * switched only around the call to executeWithParams. Both are restored in finally blocks, so
 * callers see their own context again even when an exception is thrown.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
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
import com.tibco.xml.xquery.ExprSourceLocator;

import java.util.Iterator;

import org.xml.sax.SAXException;

/***
 * An Expr that applies templates, in a given mode and with parameters, to a
 * selected (and optionally sorted) sequence or to the children of the context node.
 */
final class ApplyTemplatesExpr extends SortingExpr {

	/**
	 * Optional; when null, execute falls back to the children of the context item.
	 */
	private final Expr select;
	/**
	 * Used only to wrap failures from evaluating select, so that errors point at the select
	 * source.
	 */
	private final ExprSourceLocator selectLocator;
	private final ExpandedName[] paramNames;
	private final Expr[] paramExprs;
	/**
	 * Each entry yields one sort key through getSortKeys; an empty array means the selection keeps
	 * its order.
	 */
	private final ExprGroup[] sortSpecs;
	private final ExpandedName mode;
	/**
	 * Filters the context item's children when there is no select; null takes every child.
	 */
	private final XmlNodeTest nodeTest;
	private final XmlLexicalContext lexicalContext;
	
	/**
	 * Bound by link and required by execute, which throws while it is still null.
	 */
	private FunctionCallResolver target;

	/**
	 * @param select may be null
	 * @param paramNames may not be null
	 * @param paramExprs may not be null, same length as paramNames
	 */
	public ApplyTemplatesExpr(Expr select, ExprSourceLocator selectLC, ExpandedName mode, ExpandedName[] paramNames, Expr[] paramExprs, ExprGroup[] sortSpecs, XmlNodeTest nodeTest, XmlLexicalContext lexicalContext) {

		this.select = select;
		this.selectLocator = selectLC;
		this.mode = mode;
		this.paramNames = paramNames;
		this.paramExprs = paramExprs;
		this.sortSpecs = sortSpecs;
		this.target = null;
		this.nodeTest = nodeTest;
		this.lexicalContext = lexicalContext;

		// The fields are assigned before these checks, but any failure throws, so a half-checked
		// instance never reaches a caller.
		if (paramNames == null) {
			throw new IllegalArgumentException("paramNames");
		}

		if (paramExprs == null) {
			throw new IllegalArgumentException("paramExprs");
		} else if (paramNames.length != paramExprs.length) {
			throw new IllegalArgumentException("paramNames.length=" + paramNames.length + ", paramExpr.length=" + paramExprs.length);
		}

		// Each name/expression pair must be non-null; the message carries the index and, for a bad
		// expression, its name, so the faulty pair can be found.
		for (int i = 0;  i < this.paramNames.length;  i++) {
			if (paramNames[i] == null) {
				throw new IllegalArgumentException("paramNames[" + i + "]");
			} else if (paramExprs[i] == null) {
				throw new IllegalArgumentException("paramExprs[" + i + "] (name=" + paramNames[i] + ")");
			}
		}

	}

	public ExprGroup[] getSortSpecs() {
		return this.sortSpecs;
	}

	public ExpandedName getMode() {
		return this.mode;
	}

	/*------------------------------------------------------------------------------*
	 * Expr Implementation
	 *------------------------------------------------------------------------------*/
	 
   /*
    * @see com.tibco.xml.xquery.Expr#link(ExprLinkContext)
    */
	public void link(ExprLinkContext context) {
		// Children are linked first; the resolver is captured only after all of them, and a
		// context that is not a FunctionCallResolver is rejected even though the children have
		// already been linked to it.
		for (int i = 0;  i < this.paramExprs.length;  i++) {
			this.paramExprs[i].link(context);
		}

		for (int i = 0;  i < this.sortSpecs.length;  i++) {
			this.sortSpecs[i].linkAll(context);
		}

		if (this.select != null) {
			this.select.link(context);
		}
		
		if (context instanceof FunctionCallResolver) {
			this.target = (FunctionCallResolver) context;
		} else {
			throw new IllegalArgumentException();
		}
	}

   /*
    * @see ExprNode#showplan(XmlContentHandler, ExprPlanFormat)
    */
	public void showplan(XmlContentHandler sh, ExprPlanFormat f) 
		throws SAXException
	{
		// Only the native plan format is supported: an element named after the unqualified class
		// name, with the select plan nested inside a select element. Every other format throws.
		if (ExprPlanFormat.NATIVE == f) {
			final ExpandedName myName = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
			sh.startElement(myName, null, XSDL.UNTYPED_ANY);
			try {
				if (this.select != null) {
					final ExpandedName attrName = XslConstants.ATTR_SELECT;
					sh.startElement(attrName, null, XSDL.UNTYPED_ANY);
					try {
						this.select.showplan(sh, f);
					} finally {
						sh.endElement(attrName, null, XSDL.UNTYPED_ANY);
					}
				}
			} finally {
				sh.endElement(myName, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(f.toString());
		}				
	}


	/*------------------------------------------------------------------------------*
	 * Function Implementation
	 *------------------------------------------------------------------------------*/
	
   /**
    * @see ExprNode#execute(ExprFocus,ExprContext,XmlSequenceHandler)
    */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException
	{
		// Guards against execute being called before link.
		if (this.target == null) {
			throw new RuntimeException();
		}

		// The previous lexical context is returned here and put back in the outer finally.
		final XmlLexicalContext oldLexicalContext = context.setLexicalContext(this.lexicalContext);
		
		try {
			final XmlSequence[] paramValues;
			// Parameters are evaluated once, before select and under the caller's mode. With no
			// parameters the resolver gets null rather than an empty array.
			if (this.paramExprs.length > 0) {
				paramValues = new XmlSequence[this.paramExprs.length];
				for (int i = 0;  i < this.paramExprs.length;  i++) {
					paramValues[i] = this.paramExprs[i].execute(focus, context);
				}
			} else {
				paramValues = (XmlSequence[]) null;
			}

			if (this.select != null) {
				final XmlSequence s;
				try {
					s = this.select.execute(focus, context);
				} catch (ExprException e) {
					// Only select failures are wrapped with the locator; errors from parameter
					// expressions propagate unchanged.
					throw this.selectLocator.wrap(e);
				}

				// bypass if empty.
				if (s.size() > 0) {

					final XmlSequence orderedSequence;
					// Sort keys are evaluated against the apply's own focus. The items are copied
					// to an array, sorted and rebuilt into a new sequence; with zero keys the
					// original sequence is passed on as is.
					if (this.sortSpecs != null) {
						final ExprSortKey[] keys = getSortKeys(focus, context);
						if (keys.length > 0) {
							orderedSequence = SortingExpr.toSequence(XmlSequenceSorter.sort(SortingExpr.toItemArray(s), s, keys, focus, context, null));
						} else {
							orderedSequence = s;
						}
					} else {
						orderedSequence = s;
					}
				
					// The mode is set only for the duration of the template call; setMode returns
					// the old mode, which the finally block restores.
					final ExpandedName oldMode = context.setMode(this.mode);
					try {
						this.target.executeWithParams(orderedSequence, this.paramNames, paramValues, context, handler);
					} finally {
						context.setMode(oldMode);
					}
				}
			} else {
				// A context item that is not a tree node, or that has no matching children,
				// produces no output at all.
				final XmlItem sourceNode = focus.getContextItem();
				if (sourceNode instanceof XmlTreeNode) { 
					final XmlTreeNode tn = (XmlTreeNode) sourceNode;
					final Iterator i = this.nodeTest != null ? tn.getChildren(this.nodeTest) : tn.getChildren();
					if (i.hasNext()) {
						final XmlNodeList nl = ApplyTemplatesExpr.toNodeList(i);
						final ExpandedName oldMode = context.setMode(this.mode);
						try {
							this.target.executeWithParams(nl, this.paramNames, paramValues, context, handler);
						} finally {
							context.setMode(oldMode);
						}
					}
				}
			}
		} finally {
			context.setLexicalContext(oldLexicalContext);
		}
	}

	/**
	 * Builds the most compact node list: EMPTY for no items, the node itself for one item, and a
	 * NodeSequence for two or more. Returning a lone node works only because a tree node is itself
	 * a node list.
	 */
	private static XmlNodeList toNodeList(Iterator result) {
		if (result.hasNext()) {
			// next must be called before the second hasNext, since that check is what tells one
			// item from several.
			final XmlTreeNode firstNode = (XmlTreeNode) result.next();	// do first!!
			if (result.hasNext()) {
				final NodeSequence nl = new NodeSequence();
				nl.add(firstNode);
				while (result.hasNext()) {
					nl.add((XmlTreeNode) result.next());
				}
				return nl;
			} else {
				return firstNode;
			}
		} else {
			return NodeSequence.EMPTY;
		}
	}

}
