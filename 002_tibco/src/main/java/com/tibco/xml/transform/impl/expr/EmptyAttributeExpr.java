/*
 * Emits one attribute with a run-time computed name and an always-empty string value. The name
 * expression is evaluated to a lexical QName. The namespace comes from the optional namespace
 * expression, or else from the name's prefix, resolved under this expression's own lexical
 * context. link and showplan cover only the name and namespace expressions, since there is no
 * value to compute.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

/**
 * An Expr for creating empty attributes with dynamically-generated names.
 *
 * 
 */
final class EmptyAttributeExpr extends BufferedSequenceExpr {

	private final Expr nameExpr;
	private final ExprSourceLocator nameLocator;
	private final Expr namespaceExpr;
	private final ExprSourceLocator namespaceLocator;
	/**
	 * Installed for the duration of execute so that prefix lookups see the bindings from where
	 * this expression was defined.
	 */
	private final XmlLexicalContext lexicalContext;

	/**
	 * @param nameExpr may NOT be null
	 * @param namespaceExpr may be null
	 * @param l may NOT be null
	 */
	public EmptyAttributeExpr(Expr nameExpr, ExprSourceLocator nameLC, Expr namespaceExpr, ExprSourceLocator namespaceLC, XmlLexicalContext l) {
		super();

		// Only the name expression and lexical context are required; a null namespace expression
		// selects prefix resolution.
		if (nameExpr == null) {
			throw new IllegalArgumentException();
		} else if (l == null) {
			throw new IllegalArgumentException();
		}

		this.nameExpr = nameExpr;
		this.nameLocator = nameLC;
		this.namespaceExpr = namespaceExpr;
		this.namespaceLocator = namespaceLC;
		this.lexicalContext = l;
	}


   /*
    * @see com.tibco.xml.xquery.Expr#link(ExprLinkContext)
    */
	public void link(ExprLinkContext linkContext) {
		this.nameExpr.link(linkContext);
		if (this.namespaceExpr != null) {
			this.namespaceExpr.link(linkContext);
		}
	}

   /*
    * @see ExprNode#showplan(XmlContentHandler, ExprPlanFormat)
    */
	public void showplan(XmlContentHandler sh, ExprPlanFormat f) 
		throws SAXException
	{
		// Native plan only: a name element and an optional namespace element nested under an
		// element named after the class; other formats throw.
		if (ExprPlanFormat.NATIVE == f) {
			final ExpandedName myName = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
			sh.startElement(myName, null, XSDL.UNTYPED_ANY);
			try {
				{
					final ExpandedName attrName = XslConstants.ATTR_NAME;
					sh.startElement(attrName, null, XSDL.UNTYPED_ANY);
					try {
						this.nameExpr.showplan(sh, f);
					} finally {
						sh.endElement(attrName, null, XSDL.UNTYPED_ANY);
					}
				}
				if (this.namespaceExpr != null) {
					final ExpandedName attrName = XslConstants.ATTR_NAMESPACE;
					sh.startElement(attrName, null, XSDL.UNTYPED_ANY);
					try {
						this.namespaceExpr.showplan(sh, f);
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


   /*
    * @see ExprNode#execute(ExprFocus,ExprContext,XmlSequenceHandler)
    */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) 
		throws ExprException, SAXException
	{
		// The lexical context must be in place before getURI is called below; the finally block
		// restores the caller's context even when the name cannot be resolved.
		final XmlLexicalContext oldLexicalContext = context.setLexicalContext(this.lexicalContext);
		try {
			final String nameAsString;
			try {
				nameAsString = this.nameExpr.stringValue(focus, context);
			} catch (ExprException e) {
				throw this.nameLocator.wrap(e);
			}
			final String localName = QName.getLocalName(nameAsString);

			String uri;
			// An explicit namespace overrides the prefix, and its string is used unchanged, even
			// when it is empty.
			if (this.namespaceExpr != null) {
				try {
					uri = this.namespaceExpr.stringValue(focus, context);
				} catch (ExprException e) {
					throw this.namespaceLocator.wrap(e);
				}
			} else {
				final String prefix = QName.getPrefix(nameAsString);
				if ("".equals(prefix)) {
					uri = NoNamespace.URI;
				} else {
					// Null means the prefix is unbound, which is raised as PrefixNotFoundException
					// at the name's location; an empty binding maps to NoNamespace.URI, just as no
					// prefix does.
					uri = context.getURI(prefix);
					if (uri == null) {
						final PrefixToNamespaceResolver.PrefixNotFoundException e = new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
						throw this.nameLocator.wrap(e);
					} else if (uri.length() == 0) {
						uri = NoNamespace.URI; 
					}
				}
			}

			// The value is always the zero-length string, passed with a null attribute
			// declaration.
			handler.attribute(
				ExpandedName.makeName(uri, localName),
				XsString.ZERO_LENGTH,
				null);
		} finally {
			context.setLexicalContext(oldLexicalContext);
		}
	}
	
}
