package com.tibco.xml.transform.expr;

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
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
* Emits an attribute with a computed name and an empty value.
*/
final class AttributeConstructor2 extends BufferingExpr {

    /**
     * namespaceExpr is optional. When it is present, it replaces prefix resolution entirely.
     */
    private final Expr nameExpr;
    private final Expr namespaceExpr;

	private final ExprExceptionFactory nameErrorMapper;
	private final ExprExceptionFactory namespaceErrorMapper;

    private final XmlLexicalContext lexicalContext;

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext functionCallFactory) {
		nameExpr.link(functionCallFactory);
		if (namespaceExpr != null) namespaceExpr.link(functionCallFactory);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler output, ExprPlanFormat language) throws SAXException {
		if (ExprPlanFormat.NATIVE == language) {
			// mimic as an element
			ExpandedName fragmentName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			output.startElement(fragmentName, null, XSDL.UNTYPED_ANY);
			try {
				// The plan shows the name, and the namespace when given, as child elements of the
				// fragment element.
				output.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
				try {
					nameExpr.showplan(output, language);
				} finally {
					output.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
				}
				if (namespaceExpr != null) {
					output.startElement(XslNames.NO_NS_NAMESPACE, null, XSDL.UNTYPED_ANY);
					try {
						namespaceExpr.showplan(output, language);
					} finally {
						output.endElement(XslNames.NO_NS_NAMESPACE, null, XSDL.UNTYPED_ANY);
					}
				}
			} finally {
				output.endElement(fragmentName, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(language.toString());
		}
	}

	/**
	 * The attribute always gets a zero-length value; only its name is computed.
	 */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler output) throws ExprException, SAXException {
		// Set lexical context to reflect static input to the evaluate call
		final XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
    		try {
				// the name may carry a prefix
				String eqName;
				try {
					eqName = nameExpr.stringValue(focus, context);
				} catch (ExprException e) {
					throw nameErrorMapper.createExprException(e);
				}
				// ok now build the name
				final String attrLocalName = QName.getLocalName(eqName);
				String attrNamespaceURI;
				// With an explicit namespace, any prefix in the name is ignored and the namespace
				// string is used as given.
				if (namespaceExpr != null) {
					// an explicit namespace was given, so use that one
					try {
						attrNamespaceURI  = namespaceExpr.stringValue(focus, context);
					} catch (ExprException e) {
						throw namespaceErrorMapper.createExprException(e);
					}
				} else {
					// then we need to resolve the prefix
					final String eqNamePrefix = QName.getPrefix(eqName);
					// An unprefixed name is placed in no namespace, not in the default namespace.
					if ("".equals(eqNamePrefix)) {
						// foo becomes {}foo
						attrNamespaceURI = NoNamespace.URI;
					} else {
						// For example, "p:foo" with p bound to "urn:x" yields {urn:x}foo.
						attrNamespaceURI = context.getURI(eqNamePrefix);
						if (attrNamespaceURI == null) {
							// map this to an error
							PrefixToNamespaceResolver.PrefixNotFoundException prefixNotFoundException =
								 new PrefixToNamespaceResolver.PrefixNotFoundException(eqNamePrefix);
							// An unbound prefix is reported as a name error through
							// nameErrorMapper.
							throw nameErrorMapper.createExprException(prefixNotFoundException);
						} else if (attrNamespaceURI.length() == 0) {
							// prefix bound to "": foo:bar becomes {}bar
							attrNamespaceURI = NoNamespace.URI;
						}
					}
				}
				ExpandedName attrName = ExpandedName.makeName(attrNamespaceURI, attrLocalName);
				output.attribute(attrName, XsString.ZERO_LENGTH, null);
    		} finally {
    			context.setLexicalContext(oldLexicalContext);
    		}
    }

	/**
	 * Constructor.
	 * @param nameExpr the name for the attribute
	 * @param nameErrorMapper the error mapper for the name
	 * @param namespaceExpr the optional namespace for the attribute
	 * @param namespaceErrorMapper the error mapper for the namespace
	 * @param lexicalContext the lexical context for the expression
	 */
    public AttributeConstructor2(Expr nameExpr,
						 ExprExceptionFactory nameErrorMapper,
						 Expr namespaceExpr,
						 ExprExceptionFactory namespaceErrorMapper,
						 XmlLexicalContext lexicalContext) {
		// nameExpr and lexicalContext are required. The error mappers and namespaceExpr are not
		// checked.
		if (nameExpr == null) throw new IllegalArgumentException();
		if (lexicalContext == null) throw new IllegalArgumentException();
		this.nameExpr = nameExpr;
		this.nameErrorMapper = nameErrorMapper;
    	this.namespaceExpr = namespaceExpr;
		this.namespaceErrorMapper = namespaceErrorMapper;
		this.lexicalContext = lexicalContext;
    }
}
