package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Build a XML element. This is important because namespace prefixes have to be reported before we report the element
 * start. If many of the namespace prefixes are not used by the children, then this is a waste of time. But it also
 * needs to note what namespace prefixes are in scope, so that:
 * 
 * <pre>
 *         &lt;my-elmt
 *         xmlns:xsl=&quot;http://www.w3.org/1999/XSL/Transform&quot;
 *             xsl:version=&quot;1.0&quot;&gt;
 *                 &lt;elmnt/&gt;
 *         &lt;/my-elmt&gt;
 * </pre>
 */
final class ElementConstructor extends BufferedSequenceExpr {

	private final ExpandedName elementName;
	private final Expr leadingContent;
	private final Expr trailingContent;
	/**
	 * In-scope namespace prefixes, both declared and used into the channel before the element start that counts.
	 */
	private final String[] prefixes;

	/**
	 * Name spaaces matching the prefixes.
	 */
	private final String[] namespaceUris;
    
	/**
	 * The attributes on the element. This is the subset of the AVTs which are not xmlns; declarations.
	 */
	private final ExpandedName[] attributeNames;

	private final Expr[] attributeValues;
	
	private final XmlLexicalContext lexicalContext;

	/**
	 * @param leadingContent Leading content of node, evaluated first.
	 * @param prefixes in-scope namespace prefixes declared at the location of the node.
	 * @param namespaceUris in-scope namespaces prefixes declared at the location of the node.
	 * @param trailingContent Trailing content of the node, evaluated
	 *                        after the others.
	 */
	public ElementConstructor(ExpandedName elementName, Expr leadingContent, String[] prefixes, String[] namespaceUris,
			ExpandedName[] attributeNames, Expr[] attributeValues, Expr trailingContent,
			XmlLexicalContext lexicalContext) {
		// prefixes and namespaceUris must be the same length and index-aligned. attributeValues
		// must have an entry for every attributeNames index. All four arrays must be non-null,
		// because their lengths are read unguarded.
		this.elementName = elementName;
		this.leadingContent = leadingContent;
		this.trailingContent = trailingContent;
		this.prefixes = prefixes;
		this.namespaceUris = namespaceUris;
		this.attributeNames = attributeNames;
		this.attributeValues = attributeValues;
		this.lexicalContext = lexicalContext;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext lc) {
		if (leadingContent != null) {
			leadingContent.link(lc);
		}
		if (trailingContent != null) {
			trailingContent.link(lc);
		}
		// Every attribute value needs linking, because each one is evaluated separately at
		// execution time.
		for (int i = 0; i < attributeValues.length; i++) {
			attributeValues[i].link(lc);
		}
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler ch, ExprPlanFormat format)
			throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			final ExpandedName classname = ExpandedName
					.makeName(StripQualifiers.strip(getClass().getName()));

			ch.startElement(classname, null, XSDL.UNTYPED_ANY);
			try {
				if (leadingContent != null) {
					leadingContent.showplan(ch, format);
				}
				if (trailingContent != null) {
					trailingContent.showplan(ch, format);
				}
				// The plan lists attribute values after both content parts, which is not the order
				// execute uses.
				for (int i = 0; i < attributeValues.length; i++) {
					attributeValues[i].showplan(ch, format);
				}
			} finally {
				ch.endElement(classname, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(format.toString());
		}
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus,
	 *      com.tibco.xml.xquery.ExprContext,
	 *      com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler seqHandler) throws ExprException, SAXException {
		// The element's own lexical context is installed for its content and attribute values. The
		// previous context is kept so it can be restored on exit.
		XmlLexicalContext parentContext = context.setLexicalContext(lexicalContext);
		try {
			// Report the in-scope namespace prefixes before the element start.
			try {
				if (prefixes.length > 0) {
					for (int i = 0; i < prefixes.length; i++) {
						seqHandler.prefixMapping(prefixes[i],
								namespaceUris[i]);
					}
				}
			} finally {
				// Because this runs in finally, the element start is still reported if a prefix
				// mapping fails, so start and end events stay paired.
				seqHandler.startElement(elementName, null, XSDL.UNTYPED_ANY);
				try {
					if (leadingContent != null) {
						// Leading content runs after the element start and before the attributes
						// are reported.
						leadingContent.execute(focus, context, seqHandler);
					}
					if (attributeNames.length > 0) {
						for (int i = 0; i < attributeNames.length; i++) {
							// Each attribute value is evaluated to a typed value in the current
							// focus. Name i is paired with value i.
							seqHandler.attribute(attributeNames[i], attributeValues[i].typedValue(focus, context),
							                     null);
						}
					}
					if (trailingContent != null) {
						trailingContent.execute(focus, context, seqHandler);
					}
				} finally {
					// The end is reported even if content or an attribute fails, keeping the
					// handler's start and end events balanced.
					seqHandler.endElement(elementName, null, XSDL.UNTYPED_ANY);
				}
			}
		} finally {
			// The caller's lexical context is restored on every exit path.
			context.setLexicalContext(parentContext);
		}
	}
}
