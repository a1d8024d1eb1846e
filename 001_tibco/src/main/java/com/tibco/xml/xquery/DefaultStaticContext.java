/*
 * Holds the fixed static environment used to build and type-check an expression: focus type, XML
 * convention, legacy flag, major and minor version numbers, prefix resolver, variable types and
 * function resolver. The constructor rejects a null for any object argument with a
 * NullPointerException whose message is a class name, so afterwards each object getter returns a
 * non-null stored value. The item type and current group are always
 * StandardSequenceTypes.repeatingNodeOrAny, while the component provider and context name throw
 * UnsupportedOperationException.
 */
package com.tibco.xml.xquery;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.FunctionResolver;

final class DefaultStaticContext
		implements ExprContext2 {
	/**
	 * Lazily filled caches of Class objects, loaded through classForName only when the constructor
	 * needs a class name for a NullPointerException message.
	 */
	private static Class class$com$tibco$xml$schema$SmSequenceType;
	private static Class class$com$tibco$xml$data$primitive$XmlConvention;
	private static Class class$com$tibco$xml$data$primitive$PrefixToNamespaceResolver;
	private static Class class$com$tibco$xml$channel$variable$StaticVariableProvider;
	private static Class class$com$tibco$xml$xquery$model$QmFunctionResolver;
	private final SmSequenceType focusType;
	private final XmlConvention xmlConvention;
	private final PrefixToNamespaceResolver prefixResolver;
	private final VariableTypeProvider inScopeVariables;
	private final FunctionResolver inScopeFunctions;
	private final boolean legacyMode;
	private final int majorVersion;
	private final int minorVersion;

	public SmSequenceType getInputType() {
		return focusType;
	}

	public SmSequenceType getItemType() {
		return StandardSequenceTypes.repeatingNodeOrAny;
	}

	public SmSequenceType getCurrentGroup() {
		return StandardSequenceTypes.repeatingNodeOrAny;
	}

	public XmlConvention getConvention() {
		return xmlConvention;
	}

	public VariableTypeProvider getVariables() {
		if (inScopeVariables != null) {
			return inScopeVariables;
		}
		throw new RuntimeException(StripQualifiers.strip(getClass().getName()));
	}

	public FunctionResolver getFunctionResolver() {
		return inScopeFunctions;
	}

	public SmComponentProviderEx getComponentProvider() {
		throw new UnsupportedOperationException();
	}

	public PrefixToNamespaceResolver getPrefixResolver() {
		return prefixResolver;
	}

	public String getContextName() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The legacy-mode flag from the constructor is reported here, and getLevel and getDepth below
	 * return the major and minor version numbers.
	 */
	public boolean isVoid() {
		return legacyMode;
	}

	public int getLevel() {
		return majorVersion;
	}

	public int getDepth() {
		return minorVersion;
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
	 * message, so the lookups inside the constructor's null checks need no try block.
	 */
	static  Class classForName(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}

	/**
	 * Checks and stores arguments in the order focus type, convention, prefix resolver, variables,
	 * functions, so when several are null the exception names the first one in that order; the
	 * boolean and int arguments accept any value.
	 */
	public DefaultStaticContext(SmSequenceType focusType, XmlConvention xmlConvention, boolean legacyMode,
			int majorVersion, int minorVersion, PrefixToNamespaceResolver prefixResolver,
			VariableTypeProvider inScopeVariables, FunctionResolver inScopeFunctions) {
		if (focusType == null) {
			throw new NullPointerException((class$com$tibco$xml$schema$SmSequenceType != null
					? class$com$tibco$xml$schema$SmSequenceType
					: (class$com$tibco$xml$schema$SmSequenceType = classForName("com.tibco.xml.schema.SmSequenceType"))) //$NON-NLS-1$
					.getName());
		}
		this.focusType = focusType;
		if (xmlConvention == null) {
			throw new NullPointerException((class$com$tibco$xml$data$primitive$XmlConvention != null
					? class$com$tibco$xml$data$primitive$XmlConvention
					: (class$com$tibco$xml$data$primitive$XmlConvention = classForName("com.tibco.xml.data.primitive.XmlConvention"))) //$NON-NLS-1$
					.getName());
		}
		this.xmlConvention = xmlConvention;
		this.legacyMode = legacyMode;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		if (prefixResolver == null) {
			// This message is passed through StripQualifiers.strip before use, whereas the other
			// checks use the name exactly as returned by getName.
			throw new NullPointerException(StripQualifiers
					.strip((class$com$tibco$xml$data$primitive$PrefixToNamespaceResolver != null
							? class$com$tibco$xml$data$primitive$PrefixToNamespaceResolver
							: (class$com$tibco$xml$data$primitive$PrefixToNamespaceResolver = classForName("com.tibco.xml.data.primitive.PrefixToNamespaceResolver"))) //$NON-NLS-1$
							.getName()));
		}
		this.prefixResolver = prefixResolver;
		if (inScopeVariables == null) {
			// The message is the name of StaticVariableProvider, the class loaded on this path.
			throw new NullPointerException((class$com$tibco$xml$channel$variable$StaticVariableProvider != null
					? class$com$tibco$xml$channel$variable$StaticVariableProvider
					: (class$com$tibco$xml$channel$variable$StaticVariableProvider = classForName("com.tibco.xml.channel.variable.StaticVariableProvider"))) //$NON-NLS-1$
					.getName());
		}
		this.inScopeVariables = inScopeVariables;
		if (inScopeFunctions == null) {
			throw new NullPointerException((class$com$tibco$xml$xquery$model$QmFunctionResolver != null
					? class$com$tibco$xml$xquery$model$QmFunctionResolver
					: (class$com$tibco$xml$xquery$model$QmFunctionResolver = classForName("com.tibco.xml.xquery.model.QmFunctionResolver"))) //$NON-NLS-1$
					.getName());
		}
		this.inScopeFunctions = inScopeFunctions;
	}
}
