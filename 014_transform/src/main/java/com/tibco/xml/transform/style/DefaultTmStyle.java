/*
 * Picks a format object for each transform-model node by its runtime type, caches it per node, and
 * lets it write that node as XML through a content handler. Each format gets this style passed
 * back, so it can format child content and turn a select expression into text through the second
 * format method. That method renders an XQuery expression using the lexical context of a node. The
 * factory supplies the format objects, and the settings supply the name given to a transform
 * format. The cache is an unsynchronized HashMap, so concurrent calls to format on one instance
 * would update it without any locking.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.transform.model.TmApplyTemplates;
import com.tibco.xml.transform.model.TmAttribute;
import com.tibco.xml.transform.model.TmCallTemplate;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmChoose;
import com.tibco.xml.transform.model.TmComment;
import com.tibco.xml.transform.model.TmCopy;
import com.tibco.xml.transform.model.TmCopyOf;
import com.tibco.xml.transform.model.TmElement;
import com.tibco.xml.transform.model.TmFor;
import com.tibco.xml.transform.model.TmForEach;
import com.tibco.xml.transform.model.TmForEachGroup;
import com.tibco.xml.transform.model.TmIf;
import com.tibco.xml.transform.model.TmLet;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmMessage;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmNumber;
import com.tibco.xml.transform.model.TmProcessingInstruction;
import com.tibco.xml.transform.model.TmTemplate;
import com.tibco.xml.transform.model.TmText;
import com.tibco.xml.transform.model.TmTransform;
import com.tibco.xml.transform.model.TmValueOf;
import com.tibco.xml.transform.model.TmVariable;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.lexical.DefaultQmFormatting;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;

import java.util.HashMap;

import org.xml.sax.SAXException;

public class DefaultTmStyle implements TmStyle {
	/**
	 * Source of a new format instance for each node kind; it is called only when the cache has no
	 * entry for the node.
	 */
	private final TmFormatFactory formatFactory = new DefaultTmFormatFactory();
	/**
	 * Consulted only for transform nodes, to give the transform format its name.
	 */
	private final TmStyleSettings settings = new DefaultTmStyleSettings();
	/**
	 * Raw map from node to the format chosen for it, so formatting the same node again skips the
	 * type dispatch; entries are never removed, so it grows with every distinct node formatted.
	 */
	private final HashMap formatCache = new HashMap();

	private final QmExprFormat exprFormatter = new DefaultQmFormatting();

	/**
	 * @see com.tibco.xml.transform.style.TmStyle#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler) throws SAXException {
		// Lookup relies on the node's equals and hashCode, so two equal nodes share one cached
		// format.
		if (formatCache.containsKey(node)) {
			final TmFormat format = (TmFormat) formatCache.get(node);
			format.format(node, contentHandler, this);
		}
		else {
			final TmFormat format = formatFor(node);
			// formatFor itself never returns null, but a factory that does would leave the node
			// unwritten and uncached, so it would be looked up again on the next call.
			if (format != null) {
				formatCache.put(node, format);
				format.format(node, contentHandler, this);
			}
		}
	}

	/**
	 * The first matching instanceof wins, so a class implementing several of these model
	 * interfaces gets the earliest listed format, and reordering the checks can change the output.
	 * Any other node type raises UnsupportedOperationException carrying the class name.
	 */
	private TmFormat formatFor(TmNode node) {
		if (node instanceof TmModule) {
			return formatFactory.module();
		}
		else if (node instanceof TmTransform) {
			// The transform format's name comes from the settings object, not from the node, and
			// it is set before the format is cached and reused.
			final TmTransformSetting setting = settings.transform();
			final TmTransformFormat format = formatFactory.transform();
			format.setName(setting.getName());
			return format;
		}
		else if (node instanceof TmTemplate) {
			return formatFactory.template();
		}
		else if (node instanceof TmFor) {
			return formatFactory.forFormat();
		}
		else if (node instanceof TmLet) {
			return formatFactory.let();
		}
		else if (node instanceof TmLiteralResultElement) {
			return formatFactory.lre();
		}
		else if (node instanceof TmApplyTemplates) {
			return formatFactory.applyTemplates();
		}
		else if (node instanceof TmAttribute) {
			return formatFactory.attribute();
		}
		else if (node instanceof TmText) {
			return formatFactory.text();
		}
		else if (node instanceof TmCallTemplate) {
			return formatFactory.callTemplate();
		}
		else if (node instanceof TmChoose) {
			return formatFactory.choose();
		}
		else if (node instanceof TmComment) {
			return formatFactory.comment();
		}
		else if (node instanceof TmCopy) {
			return formatFactory.copy();
		}
		else if (node instanceof TmCopyOf) {
			return formatFactory.copyOf();
		}
		else if (node instanceof TmCharacters) {
			return formatFactory.characters();
		}
		else if (node instanceof TmElement) {
			return formatFactory.element();
		}
		else if (node instanceof TmIf) {
			return formatFactory.ifFormat();
		}
		else if (node instanceof TmForEach) {
			return formatFactory.forEach();
		}
		else if (node instanceof TmForEachGroup) {
			return formatFactory.forEachGroup();
		}
		else if (node instanceof TmMessage) {
			return formatFactory.message();
		}
		else if (node instanceof TmNumber) {
			return formatFactory.number();
		}
		else if (node instanceof TmProcessingInstruction) {
			return formatFactory.processingInstruction();
		}
		else if (node instanceof TmValueOf) {
			return formatFactory.valueOf();
		}
		else if (node instanceof TmVariable) {
			return formatFactory.variable();
		}
		else {
			throw new UnsupportedOperationException(node.getClass().getName());
		}
	}

	/**
	 * @see com.tibco.xml.transform.style.TmStyle#format(com.tibco.xml.xquery.model.QmExpr,
	 *      com.tibco.xml.transform.model.TmNode)
	 */
	@Override
	public String format(QmExpr expr, TmNode node) {
		// The formatter appends into the buffer, and the node's lexical context is passed for both
		// of its context parameters.
		final StringBuffer buffer = new StringBuffer();
		final XmlLexicalContext lexicalContext = TmXmlBridge.getLexicalContext(node);
		exprFormatter.format(expr, buffer, lexicalContext, lexicalContext);
		return buffer.toString();
	}
}
