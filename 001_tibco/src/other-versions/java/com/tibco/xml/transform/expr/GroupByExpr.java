/*
 * Evaluates a for-each-group expression. The input sequence is split into groups in one of four
 * modes, picked by the first non-null of groupingKey, stringGroupingKey, startingPattern and
 * endingPattern, checked in that order. While partitioning, each group's first item is recorded as
 * its leader, and the two key modes also map each group to its key. The groups are then sorted
 * along with their leaders. The body runs once per sorted group, with the current group, current
 * grouping key and a fresh focus set in the context, and all of these are restored afterwards.
 * link passes the function factory to every non-null sub-expression and to each sort key.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.AbstractString;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xpath.expr.CollationContext;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.sort.SortUtil;
import com.tibco.xml.xquery.AtomicCompareContext;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.HashMap;

import org.xml.sax.SAXException;

final class GroupByExpr extends OrderByExpr {

	private final Expr input;
		
	/**
	 * The four grouping fields select the mode; if none is set, execute throws RuntimeException on
	 * non-empty input.
	 */
	private final Expr groupingKey;
	
	private final Expr stringGroupingKey;
	
	private final XPathPatternExpr startingPattern;
	
	private final XPathPatternExpr endingPattern;
	
	private final ExprSlots[] sortKeys;
	
	private final Expr body;
		
	private final XmlLexicalContext lexicalContext;
	
	private final ErrorMapper errorHandler;
		
	public GroupByExpr(
			Expr input, 
			Expr groupingKey,
			Expr stringGroupingKey,
			XPathPatternExpr startingPattern,
			XPathPatternExpr endingPattern,
			ExprSlots[] sortKeys, 
			Expr body,
			XmlLexicalContext lexicalContext,
			ErrorMapper errorHandler) {
		this.input = input;
		this.groupingKey = groupingKey;
		this.stringGroupingKey = stringGroupingKey;
		this.startingPattern = startingPattern;
		this.endingPattern = endingPattern;
		this.sortKeys = sortKeys;
		this.body = body;
		this.lexicalContext = lexicalContext;
		this.errorHandler = errorHandler;
	}
	
	public void link(FunctionCallFactory factory) {
		input.link(factory);
		if (groupingKey != null) {
			groupingKey.link(factory);
		}
		if (stringGroupingKey != null) {
			stringGroupingKey.link(factory);
		}
		if (startingPattern != null) {
			startingPattern.link(factory);
		}
		if (endingPattern != null) {
			endingPattern.link(factory);
		}
		for (int i = 0; i < sortKeys.length; i++) {
			sortKeys[i].link(factory);
		}
		body.link(factory);
	}

	public void showplan(XmlContentHandler handler, QueryLanguage lang) {
		throw new UnsupportedOperationException(getClass().getName());
	}

	public Expr getInput() {
		return input;
	}

	public Expr getGroupingKey() {
		return groupingKey;
	}

	public Expr getStringGroupingKey() {
		return stringGroupingKey;
	}

	public XPathPatternExpr getStartingPattern() {
		return startingPattern;
	}

	public XPathPatternExpr getEndingPattern() {
		return endingPattern;
	}

	public ExprSlots[] getSubExprs() {
		return sortKeys;
	}

	public void execute(ExprFocus loopCtx, ExprContext context, XmlSequenceHandler out)
	throws ExprException, SAXException {
		// The node's own lexical context is installed here, and the previous one is restored in
		// the outer finally even when an error escapes.
		XmlLexicalContext lastContext = context.setLexicalContext(lexicalContext);
		try {
			// Evaluate the groups
			XmlSequence inputSeq;
			ItemSequence groupLeaders = new ItemSequence();
			HashMap grouping = null;
			try {
				// Errors from the input expression are remapped through errorHandler under the
				// select attribute name.
				inputSeq = input.execute(loopCtx, context);
			} catch (ExprException e1) {
				throw errorHandler.map(XslNames.NO_NS_SELECT, e1);
			}
			ItemSequenceList groups;
			// Empty input skips mode selection entirely, so an unset mode raises no error and the
			// body never runs.
			if (inputSeq.size() > 0) { // Could be no nodes
				if (getGroupingKey() != null) { // Grouping by value
					grouping = new HashMap();
					groups = groupByValue(inputSeq, getGroupingKey(), context, groupLeaders, grouping);
					
				} else if (getStringGroupingKey() != null) { // Grouping by string value
					grouping = new HashMap();
					groups = groupByString(inputSeq, getStringGroupingKey(), context, groupLeaders, grouping);
					
				} else if (getStartingPattern() != null) { // Grouping by starting node
					groups = groupStartingWith(inputSeq, getStartingPattern(), context, groupLeaders);

				} else if (getEndingPattern() != null) { // Grouping by ending node
					groups = groupEndingWith(inputSeq, getEndingPattern(), context, groupLeaders);
					
				} else {
					throw new RuntimeException();
				}
			} else {
				groups = new ItemSequenceList();
			}
			
			// Sort the groups, if necessary
			CollationContext[] collations = collationsFor(loopCtx, context);
			
			// grouping stays null in the two pattern modes and is filled in the two key modes.
			GroupingHandler result = new GroupingHandler(grouping, context);
			
			// groups and groupLeaders were filled together, so the n-th leader belongs to the n-th
			// group when SortUtil receives them.
			ItemSequence[] sorted = (ItemSequence[])SortUtil.sortSequence(groups.toArray(), groupLeaders, collations, loopCtx, context, result);
			DefaultExprFocus grpContext = new DefaultExprFocus();
			// One focus is shared by all groups: its size is the group count and its position is
			// 1-based.
			grpContext.size = sorted.length;
			
			// Save context values. We'll put them back when we're done
			if (!(context instanceof AtomicCompareContext)) {
				// This check comes after sorting but before any group is processed, so a context
				// that is not an AtomicCompareContext fails before the body runs.
				throw new RuntimeException("current-grouping-key() not available because ExprContext does not support ExprContext3");
			}
			AtomicCompareContext context3 = (AtomicCompareContext)context;
			// The caller's current group and typed value are saved here and put back in the
			// finally below, even if the body throws.
			XmlSequence lastGroup = context.getCurrentGroup();
			XmlTypedValue lastKey = context3.getTypedValue();
			try {
				for (int i = 0; i < grpContext.size; i++) {
					grpContext.position = i + 1;
					ItemSequence group = sorted[i];
					context.setCurrentGroup(group);
					XmlAtomicValue key;
					// In the key modes, the key recorded for this group during partitioning
					// becomes the current grouping key.
					if (grouping != null) {
						key = (XmlAtomicValue)grouping.get(group);
						context3.setTypedValue(key);
					} else {
						// The pattern modes have no key, so the empty atom sequence is set as the
						// current grouping key.
						context3.setTypedValue(AtomSequence.EMPTY);
					}
					// Every group is created holding its first member, so index 0 always exists
					// and becomes the context item.
					grpContext.item = group.getItem(0);
					body.execute(grpContext, context, out);
				}
				
			} finally {
				context.setCurrentGroup(lastGroup);
				context3.setTypedValue(lastKey);
			}
		} finally {
			context.setLexicalContext(lastContext);
		}

	}
	
	// Partition nodes into groups by value
	private static ItemSequenceList groupByValue(XmlSequence inputSeq, Expr groupingExpr,
		ExprContext context, ItemSequence topNodes, HashMap grouping) throws ExprException {

		ItemSequenceList groups = new ItemSequenceList();
		// grouped maps each atomic key to its group, so a later item with an equal key joins that
		// group; groups keeps the order in which keys were first seen.
		HashMap grouped = new HashMap();
		
		DefaultExprFocus ctx = new DefaultExprFocus();
		ctx.size = inputSeq.size();
		
		for (int i = 0, s = inputSeq.size(); i < s; i++) {

			ctx.position = i + 1;
			ctx.item = inputSeq.getItem(i);
			XmlTypedValue key = groupingExpr.typedValue(ctx, context);
			// An item whose key is empty joins no group and is dropped. An item with several key
			// atoms joins one group per atom; for example, keys (a, b) put the item into both the
			// a group and the b group.
			if (key.size() > 0) {
				for (int j = 0; j < key.size(); j++) {
					XmlAtomicValue atom = key.getAtom(j);
					ItemSequence list;
					if (grouped.containsKey(atom)) {
						list = (ItemSequence)grouped.get(atom);
						list.add(ctx.getContextItem());
	
					} else {
						list = new ItemSequence();
						groups.add(list);
						XmlItem item = ctx.getContextItem();
						list.add(item);
						grouped.put(atom, list);
						// Only the item that opens a new group becomes its leader and is recorded
						// against its key in grouping.
						topNodes.add(item);
						grouping.put(list, atom);
					}
				}
			}

		}
		return groups;
	}
	
	// Partition adjacent nodes into groups by string value
	private static ItemSequenceList groupByString(XmlSequence inputSeq, Expr groupingExpr,
		ExprContext context, ItemSequence topNodes, HashMap grouping) throws ExprException {

		ItemSequenceList groups = new ItemSequenceList();
		
		// Sequence grouping is easy, just have to compare against the last one
		XsString lastKey = null;
		ItemSequence list = null;
		
		DefaultExprFocus ctx = new DefaultExprFocus();
		ctx.size = inputSeq.size();
		
		for (int i = 0, s = ctx.size; i < s; i++) {
			
			ctx.position = i + 1;
			ctx.item = inputSeq.getItem(i);
			// Each item's string value is compared only with the previous item's key, so equal
			// values separated by another value form separate groups: strings a, a, b, a give the
			// groups [1, 2], [3] and [4].
			AbstractString key = new XsString(groupingExpr.stringValue(ctx, context));
			// On the first item lastKey is null, so equals is false and a new group starts; list
			// is therefore never null when an item is appended.
			if (key.equals(lastKey)) {
				list.add(ctx.getContextItem());
				
			} else {
				list = new ItemSequence();
				groups.add(list);
				XmlItem item = ctx.getContextItem();
				list.add(item);
				topNodes.add(item);
				grouping.put(list, key);

				lastKey = (XsString)key;
			}
			
		}
		return groups;
	}
	
	// Partition nodes into groups, each of which starts with a matching node
	private static ItemSequenceList groupStartingWith(XmlSequence inputSeq, XPathPatternExpr startingPattern,
		ExprContext context, ItemSequence topNodes) throws ExprException {

		ItemSequenceList groups = new ItemSequenceList();
		ItemSequence list = null;

		DefaultExprFocus ctx = new DefaultExprFocus();
		ctx.size = inputSeq.size();
		
		for (int i = 0, s = ctx.size; i < s; i++) {
			
			ctx.position = i + 1;
			ctx.item = inputSeq.getItem(i);
			
			// The first item always opens a group, and short-circuiting means the pattern is not
			// even evaluated for it. Example: with a pattern matching h, the input p, h, p, p, h
			// gives [p], [h, p, p] and [h].
			boolean firstNode = list == null;
			boolean groupStart = firstNode || startingPattern.matches(ctx, context);
			
			if (groupStart) {
				list = new ItemSequence();
				groups.add(list);
				list.add(ctx.getContextItem());
				
				topNodes.add(ctx.getContextItem());
				
			} else {
				list.add(ctx.getContextItem());
			}
			
		}
		return groups;
	}
	
	// Partition nodes into groups, each of which ends with a matching node
	private static ItemSequenceList groupEndingWith(XmlSequence inputSeq, XPathPatternExpr endingPattern,
		ExprContext context, ItemSequence topNodes) throws ExprException {

		ItemSequenceList groups = new ItemSequenceList();
		ItemSequence list = null;

		DefaultExprFocus ctx = new DefaultExprFocus();
		ctx.size = inputSeq.size();
		
		for (int i = 0, s = ctx.size; i < s; i++) {
			
			ctx.position = i + 1;
			ctx.item = inputSeq.getItem(i);
			
			// list is reset to null after a matching item closes a group, so the next item opens a
			// new one. Example: with a pattern matching e, the input a, e, b, c, e, d gives [a,
			// e], [b, c, e] and [d].
			boolean groupStart = list == null;
			
			if (groupStart) {
				list = new ItemSequence();
				groups.add(list);
				list.add(ctx.getContextItem());
				
				topNodes.add(ctx.getContextItem());
				
				// An item that matches while opening a group closes it at once, forming a group of
				// one.
				if (endingPattern.matches(ctx, context)) {
					list = null;
				}
			} else if (endingPattern.matches(ctx, context)) {
				list.add(ctx.getContextItem());
				list = null;
				
			} else {
				list.add(ctx.getContextItem());
			}
			
		}
		return groups;
	}

	/**
	 * Writes an empty element with the for-each-group name; none of the expression's parts are
	 * written.
	 */
	public void emitElement(XmlContentHandler handler)
			throws SAXException {
		handler.startElement(XslNames.XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
		handler.endElement(XslNames.XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
	}
}
