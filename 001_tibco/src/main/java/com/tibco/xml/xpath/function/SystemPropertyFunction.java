package com.tibco.xml.xpath.function;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.StringConversion;
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;

/**
 * Implements system-property: the single argument is resolved to an expanded name, which selects a
 * fixed string for a few names in the XSLT namespace.
 */
class SystemPropertyFunction extends AbstractFunction {

	private static final XsString VENDOR = new XsString("Acme Corporation"); //$NON-NLS-1$
	private static final XsString VENDOR_URL = new XsString("http://www.vendor.example"); //$NON-NLS-1$
	
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			{
				init();
			}
			
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new SystemPropertyFunction(name, args);
			}
			
			private final void init() {
			}
			
		};
	}
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Exactly one argument is accepted; any other count fails before evaluation.
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		
		XmlSequence arg0Value;
		try {
			arg0Value = m_args[0].execute(focus, context);
		}
		catch (ExprException ee) {
			throw new DynamicArgumentError(0, m_name, ee);
		}
		// An empty argument, or an empty typed value, gives the empty sequence rather than the
		// zero-length string.
		if (arg0Value.isEmpty()) {
			return ItemSequence.EMPTY;
		}
		
		// If the argument is a QName, calculate the namespace from that
		// Else, parse its string value as a qualified name
		//
		
		if (arg0Value.isSingleton()) {
			XmlTypedValue tv = TypedValues2.typedValue(arg0Value, context.getLoadConfig(), context.isLegacyMode());
			if (tv.isEmpty()) {
				return ItemSequence.EMPTY;
			}
			// A single atom is cast straight to a QName, so a QName value keeps its own namespace.
			// A failed cast is reported as an illegal argument.
			if (tv.isSingleton()) {
				XmlAtomicValue singleAtom = tv.getAtom(0);
				try {
					ExpandedName qname = singleAtom.castAsQName(context);
					return getSystemProperty(qname.getNamespaceURI(), qname.getLocalName());
				}
				catch (XmlAtomicValueCastException ae) {
					throw new IllegalArgumentError(m_name, ae);
				}
			}
			//
			// Parse the string value as a qualified name and resolve its prefix.
			//
			try {
				QName parsedQName = QName.compile(StringConversion.toStringValue(arg0Value, context));
				ExpandedName qname = parsedQName.getExpandedName(context);
				return getSystemProperty(qname.getNamespaceURI(), qname.getLocalName());
			}
			catch (XmlAtomicValueParseException e) {
				throw new ExprException(e);
			}
		}
		//
		// Parse the string value as a qualified name and resolve its prefix.
		//
		try {
			QName parsedQName = QName.compile(StringConversion.toStringValue(arg0Value, context));
			ExpandedName qname = parsedQName.getExpandedName(context);
			return getSystemProperty(qname.getNamespaceURI(), qname.getLocalName());
		}
		catch (XmlAtomicValueParseException e) {
			throw new ExprException(e);
		}
	}
	
	/**
	 * Only names in the XSLT namespace are recognised. Any other name, including an unknown local
	 * name in that namespace, yields the zero-length string.
	 */
	private static XmlSequence getSystemProperty(String uri, String localName) {
		if ("http://www.w3.org/1999/XSL/Transform".equals(uri)) { //$NON-NLS-1$
			if ("version".equals(localName)) { //$NON-NLS-1$
				//
				// The version of the XSL Transformations Recommendation to which the XSLT processor conforms.
				//
				return new XsString("1.0"); //$NON-NLS-1$
			}
			else if ("vendor".equals(localName)) { //$NON-NLS-1$
				//
				// A vendor-specific string that identifies the vendor of the XSLT processor and any vendor-defined URIs supported by the processor.
				//
				return VENDOR;
			}
			else if ("vendor-url".equals(localName)) { //$NON-NLS-1$
				//
				// The vendor's website
				//
				return VENDOR_URL;
			}
			else if ("product-name".equals(localName)) { //$NON-NLS-1$
				//
				// The name of the product
				//
				return new XsString("XSLT Processor");
			}
			else if ("product-version".equals(localName)) { //$NON-NLS-1$
				//
				// The product version
				//
				return new XsString(XMLSDK.getVersionStr());
			}
		}
		//
		// The properties are only defined for XSLT.
		//
		return XsString.ZERO_LENGTH;
	}
	
	private SystemPropertyFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
