package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.FunctionResolver;

/**
 * When compiled by DefaultXQueryCompiler, a null convention, prefix resolver, variables or
 * functions falls back to a default. The focus type has no default.
 */
public interface XQueryStaticArgs {

	/**
	 * The context item static type.
	 */
	SmSequenceType getFocusType();

	/**
	 * Must be non-null before compiling, or building the static context throws
	 * NullPointerException.
	 */
	void setFocusType(SmSequenceType contextSType);

	/**
	 * The static prefix resolver.
	 */
	PrefixToNamespaceResolver getPrefixToNamespaceResolver();

	void setPrefixToNamespaceResolver(PrefixToNamespaceResolver resolver);

	XmlConvention getXmlConvention();

	void setXmlConvention(XmlConvention convention);

	/**
	 * Returns the in scope schema definitions.
	 */
	SmComponentProviderEx getInScopeSchemaDefinitions();

	void setInScopeSchemaDefinitions(SmComponentProviderEx inScopeSchemaDefinitions);

	/**
	 * The set of in scope variables.
	 */
	VariableTypeProvider getInScopeVariables();

	void setInScopeVariables(VariableTypeProvider variables);

	/**
	 * The set of in scope functions.
	 */
	FunctionResolver getInScopeFunctions();

	void setInScopeFunctions(FunctionResolver functions);

	VersionContext getVersionContext();

	void setVersionContext(VersionContext version);


	/**
	 * The XQuery level version number.
	 */
	int getMajorVersion();

	/**
	 * Passed to the static context, where getLevel returns it.
	 */
	void setMajorVersion(int majorVersion);


	/**
	 * The XQuery level version number depth.
	 */
	int getMinorVersion();

	/**
	 * Passed to the static context, where getDepth returns it.
	 */
	void setMinorVersion(int minorVersion);


	/**
	 * Whether we are in legacy mode.
	 * 
	 * @see ExprContext#isLegacyMode()
	 */
	boolean isLegacyMode();

	/**
	 * Passed to the static context, where isVoid returns it.
	 */
	void setLegacyMode(boolean legacy);


	/**
	 * Specifies whether element constructors preserve whitespace innodes.
	 * 
	 * @return <code>true</code> if and only if element constructors preserve whitespace
	 *         innodes.
	 */
	boolean isPreserveIgnorableWs();

	void setPreserveIgnorableWs(boolean b);
}
