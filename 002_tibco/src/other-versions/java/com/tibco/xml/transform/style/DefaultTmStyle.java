/*
 * Serializes transform model nodes: format looks up or creates a formatter for the node's runtime
 * type, caches it per node, and runs it with this style, so formatters can call back here for
 * expression text. The second format renders an expression into a string using the node's lexical
 * context.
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
	private final TmFormatFactory formatFactory = new DefaultTmFormatFactory();

	/**
	 * Supplies the name given to each newly created transform formatter.
	 */
	private final TmStyleSettings styleSettings = new DefaultTmStyleSettings();

	/**
	 * Keyed by the node object, so lookups use the node's equals and hashCode; it holds one
	 * formatter per distinct node formatted, and nothing here removes entries.
	 */
	private final HashMap formatCache = new HashMap();

	private final QmExprFormat exprFormat = new DefaultQmFormatting();

	public void format(TmNode node, XmlContentHandler handler) throws SAXException {
		if (formatCache.containsKey(node)) {
			TmFormat format = (TmFormat) formatCache.get(node);
			format.format(node, handler, this);
		} else {
			// An unsupported type throws from createFormat before the put, so nothing is cached
			// for it; a null node passes the containsKey check and then throws a
			// NullPointerException inside createFormat.
			TmFormat format = createFormat(node);
			if (format != null) {
				formatCache.put(node, format);
				format.format(node, handler, this);
			}
		}
	}

	/**
	 * Chooses by instanceof in a fixed order, so a node implementing several model interfaces gets
	 * the first match; a node that was both a TmCharacters and a TmElement would get the
	 * characters formatter, since that test comes first. Only the transform branch configures its
	 * formatter. A node matching no branch throws UnsupportedOperationException naming its class.
	 */
	private TmFormat createFormat(TmNode node) {
		if (node instanceof TmModule) {
			return formatFactory.module();

		} else if (node instanceof TmTransform) {
			// Each transform node gets a new setting object, so the name comes from the settings
			// defaults, never from the node itself.
			TmTransformSetting setting = styleSettings.transform();
			TmTransformFormat format = formatFactory.transform();
			format.setName(setting.getName());
			return format;

		} else if (node instanceof TmTemplate) {
			return formatFactory.template();
		} else if (node instanceof TmFor) {
			return formatFactory.forFormat();
		} else if (node instanceof TmLet) {
			return formatFactory.let();
		} else if (node instanceof TmLiteralResultElement) {
			return formatFactory.lre();
		} else if (node instanceof TmApplyTemplates) {
			return formatFactory.applyTemplates();
		} else if (node instanceof TmAttribute) {
			return formatFactory.attribute();
		} else if (node instanceof TmText) {
			return formatFactory.text();
		} else if (node instanceof TmCallTemplate) {
			return formatFactory.callTemplate();
		} else if (node instanceof TmChoose) {
			return formatFactory.choose();
		} else if (node instanceof TmComment) {
			return formatFactory.comment();
		} else if (node instanceof TmCopy) {
			return formatFactory.copy();
		} else if (node instanceof TmCopyOf) {
			return formatFactory.copyOf();
		} else if (node instanceof TmCharacters) {
			return formatFactory.characters();
		} else if (node instanceof TmElement) {
			return formatFactory.element();
		} else if (node instanceof TmIf) {
			return formatFactory.ifFormat();
		} else if (node instanceof TmForEach) {
			return formatFactory.forEach();
		} else if (node instanceof TmForEachGroup) {
			return formatFactory.forEachGroup();
		} else if (node instanceof TmMessage) {
			return formatFactory.message();
		} else if (node instanceof TmNumber) {
			return formatFactory.number();
		} else if (node instanceof TmProcessingInstruction) {
			return formatFactory.processingInstruction();
		} else if (node instanceof TmValueOf) {
			return formatFactory.valueOf();
		} else if (node instanceof TmVariable) {
			return formatFactory.variable();
		}
		throw new UnsupportedOperationException(node.getClass().getName());
	}

	/**
	 * A new buffer is filled by the default expression formatter, with the node's lexical context
	 * passed as both context arguments, and its text is returned; expression results are not
	 * cached.
	 */
	public String format(QmExpr expr, TmNode node) {
		StringBuffer buffer = new StringBuffer();
		XmlLexicalContext lexicalContext = TmXmlBridge.getLexicalContext(node);
		exprFormat.format(expr, buffer, lexicalContext, lexicalContext);
		return buffer.toString();
	}
}
