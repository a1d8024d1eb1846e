package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;
import com.tibco.xml.xquery.error.DynamicArgumentError;

/**
 * The functions acts like a constructor. It is called with two arguments. The
 * first named URI is an absolute URI identifying a namespace and the second
 * argument lexicalQName is an (unprefxed) local name. The result is a qualified
 * name value: the expanded-QName.
 */
class ExpandedQNameFunction extends AbstractFunction {
	public static FunctionCallExprConstructor constructor()
	{
		return new FunctionCallExprConstructor() {
			{
				initExpandedQName();
			}

			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new ExpandedQNameFunction(name, args);
			}

			private final void initExpandedQName() {}
		};
	}

	/**
	 * Private constructor.
	 * To construct, use {@link #constructor()}.
	 */
	private ExpandedQNameFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	public XmlSequence execute(final ExprFocus focus, ExprContext context)
			throws ExprException {
		// Both arguments are required. The namespace is evaluated first and its errors are
		// rewrapped with index 0; errors from the local name use index 1.
		if (m_args.length != 2) {
			throw new TwoArgsError(m_name);
		}
		String namespace;
		try {
			namespace = m_args[0].stringValue(focus, context);
		} catch (ExprException e) {
			throw new DynamicArgumentError(0, m_name, e);
		}
		String name;
		try {
			name = m_args[1].stringValue(focus, context);
		} catch (ExprException e) {
			throw new DynamicArgumentError(1, m_name, e);
		}
		// The strings are used as given, and no prefix is resolved or stripped. For example,
		// ("urn:a", "b") builds namespace "urn:a" with local name "b".
		return ExpandedName.makeName(namespace, name);
	}
}
