/*
 * Answers element-available() by checking whether a name is one of a fixed set of fifteen local
 * names in the XSLT namespace URI. execute evaluates the single argument. If the argument is one
 * atomic xs:QName value, its expanded name is checked directly. Otherwise the whole argument is
 * turned into a string, its prefix is resolved through the context, and the resulting name goes to
 * the same check. An empty argument, or an empty typed value, yields the empty sequence, and any
 * other argument count throws ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.conversion.StringConversion;
import com.tibco.xml.xquery.conversion.TypedValues2;

/**
 * The element-available() function.
 */
class ElementAvailableFunction extends AbstractFunction {
	/**
	 * Each call returns a new anonymous constructor whose newInstance builds an
	 * ElementAvailableFunction from the given name and argument expressions.
	 */
	public static FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor() {
			{
				initElementAvailable();
			}

			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new ElementAvailableFunction(name, args);
			}

			private final void initElementAvailable() {}
		};
	}

	private ElementAvailableFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	public XmlSequence execute(final ExprFocus focus, ExprContext context) throws ExprException
	{
		// Only a one-argument call is evaluated; every other count falls through to the
		// ArgumentCountException at the end.
		if (m_args.length == 1) {
			XmlSequence seq;
			try {
				seq = m_args[0].execute(focus, context);
			} catch (ExprException e) {
				// The failure is rewrapped with argument position 0, so the error points at the
				// first argument.
				throw new DynamicArgumentError(0, m_name, e);
			}
			if (seq.isEmpty()) {
				// An empty argument gives the empty sequence, not false.
				return ItemSequence.EMPTY;
			} else if (seq.isSingleton()) {
				// Atomizes the single item using the context's load config and legacy flag, so a
				// node whose typed value is empty also gives the empty sequence.
				XmlTypedValue tv = TypedValues2.typedValue(seq, context
						.getLoadConfig(), context.isLegacyMode());
				if (tv.isEmpty()) {
					return ItemSequence.EMPTY;
				} else if (tv.isSingleton()) {
					XmlAtomicValue av = tv.getAtom(0);
					// Only an atom typed as xs:QName takes this direct path; other atoms and
					// multi-item sequences fall through to the string path below.
					if (av.isA(UT.QNAME)) {
						try {
							ExpandedName name = av.castAsQName(context);
							return isXsltElementAvailable(name.getNamespaceURI(),
									name.getLocalName());
						} catch (XmlAtomicValueCastException e) {
							// A QName that cannot be cast is reported as an illegal argument of
							// this function, not as a dynamic argument error.
							throw new IllegalArgumentError(m_name, e);
						}
					}
				}
			}
			//try constructing a QName
			return isElementAvailable(StringConversion.toStringValue(seq,
					context, context.getLoadConfig()), context);

		}
		throw new ArgumentCountException(m_name);
	
	}

	/**
	 * Compares the namespace first, so any other namespace, or a null one, returns false whatever
	 * the local name is; for example "for-each" in the XSLT namespace gives TRUE, while "template"
	 * gives FALSE.
	 */
	private static XsBoolean isXsltElementAvailable(String namespaceURI, String localName)
	{
		if ("http://www.w3.org/1999/XSL/Transform".equals(namespaceURI)) {
			if ("apply-templates".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("attribute".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("call-template".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("choose".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("comment".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("copy".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("copy-of".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("element".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("for-each".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("if".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("message".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("processing-instruction".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("text".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("value-of".equals(localName)) {
				return XsBoolean.TRUE;
			} else if ("variable".equals(localName)) {
				return XsBoolean.TRUE;
			} else {
				return XsBoolean.FALSE;
			}
		}
		return XsBoolean.FALSE;
	}

	/**
	 * Resolves a lexical QName against the context's namespace prefixes
	 * and checks whether it names an available XSLT element.
	 */
	private static XsBoolean isElementAvailable(String qnameStr, ExprContext availableFn)
			throws ExprException {
		// The cast requires the ExprContext to also be a SerializationContext, which supplies the
		// prefix lookup; for "xsl:if" the prefix "xsl" is resolved and "if" becomes the local
		// name.
		try {
			ExpandedName name = expandQName(qnameStr, (SerializationContext)availableFn);
			return isXsltElementAvailable(name.getNamespaceURI(), name.getLocalName());
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			// An undeclared prefix surfaces as a plain ExprException that wraps the resolver's
			// exception.
			throw new ExprException(e);
		}
	}

	private static ExpandedName expandQName(String pname, SerializationContext pr)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// Builds the expanded name from the resolved namespace URI and the lexical local part.
		return ExpandedName.makeName(resolveNamespaceURI(pname, pr), QName
				.getLocalName(pname));
	}

	private static String resolveNamespaceURI(String pname,
			SerializationContext pr) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// Looks up the namespace bound to the lexical prefix through the serialization context,
		// which throws PrefixNotFoundException when no binding exists.
		return pr.getNamespaceURIForPrefix(QName.getPrefix(pname));
	}


}
