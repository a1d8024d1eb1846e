/*
 * A fixed static expression context that holds the focus type, XML convention, legacy flag,
 * version numbers, prefix resolver, variables and functions given to its constructor, and returns
 * them unchanged. Current-item and current-group types are always the repeating item type. Schema
 * components and the base URI are not available and throw UnsupportedOperationException.
 */
package com.tibco.xml.xquery;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;

final class StaticExprContext
		implements QmExprContext {
	private final SmSequenceType focusType;
	private final XmlConvention convention;
	private final PrefixToNamespaceResolver inScopeNamespaces;
	private final StaticVariableProvider inScopeVariables;
	private final QmFunctionResolver inScopeFunctions;
	private final boolean legacyMode;
	private final int majorVersion, minorVersion;

	public StaticExprContext(
			SmSequenceType focusType,
			XmlConvention convention,
			boolean legacyMode,
			int majorVersion,
			int minorVersion,
			PrefixToNamespaceResolver inScopeNamespaces,
			StaticVariableProvider inScopeVariables,
			QmFunctionResolver inScopeFunctions) {

		// Every reference argument is required; a null one fails at once with a
		// NullPointerException naming the missing type, so the getters never hand back null.
		if (focusType == null) {
			throw new NullPointerException(SmSequenceType.class.getName());
		}
		this.focusType = focusType;

		if (convention == null) {
			throw new NullPointerException(XmlConvention.class.getName());
		}
		this.convention = convention;

		// The flag and the version numbers are stored as given, with no range check.
		this.legacyMode = legacyMode;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;

		if (inScopeNamespaces == null) {
			throw new NullPointerException(StripQualifiers.strip(PrefixToNamespaceResolver.class.getName()));
		}
		this.inScopeNamespaces = inScopeNamespaces;

		if (inScopeVariables == null) {
			throw new NullPointerException(StaticVariableProvider.class.getName());
		}
		this.inScopeVariables = inScopeVariables;

		if (inScopeFunctions == null) {
			throw new NullPointerException(QmFunctionResolver.class.getName());
		}
		this.inScopeFunctions = inScopeFunctions;

	}

	public SmSequenceType getFocusType() {
		return this.focusType;
	}

	/**
	 * These two ignore the focus type and report the repeating item type whatever was supplied.
	 */
	public SmSequenceType getCurrentItemType() {
		return SMDT.REPEATING_ITEM;
	}

	public SmSequenceType getCurrentGroupType() {
		return SMDT.REPEATING_ITEM;
	}

	public XmlConvention getConvention() {
		return convention;
	}

	public StaticVariableProvider getInScopeVariables() {
		StaticVariableProvider vars = this.inScopeVariables;
		if (vars != null) {
			return vars;
		} else {
			throw new RuntimeException(StripQualifiers.strip(getClass().getName()));
		}
	}

	public QmFunctionResolver getInScopeFunctions() {
		return this.inScopeFunctions;
	}

	/**
	 * There is no field for schema components, so asking for them throws.
	 */
	public SmComponentProviderEx getInScopeSchemaComponents() {
		throw new UnsupportedOperationException();
	}

	public PrefixToNamespaceResolver getInScopeNamespaces() {
		return inScopeNamespaces;
	}

	public String getBaseURI() {
		throw new UnsupportedOperationException();
	}

	public boolean isLegacyMode() {
		return this.legacyMode;
	}

	public int getMajorVersion() {
		return this.majorVersion;
	}

	public int getMinorVersion() {
		return this.minorVersion;
	}
}
