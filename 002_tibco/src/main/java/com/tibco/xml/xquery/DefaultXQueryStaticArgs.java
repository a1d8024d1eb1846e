/*
 * Mutable holder of the static settings a parse reads, with defaults that let it be used without
 * setup. Element names default to no namespace, the prefix resolver knows only the xml prefix,
 * there are no variables, and the built-in function resolver is used. The focus is a repeating
 * item, the version is 1.0, and legacy mode and whitespace preservation are off. The parser reads
 * the convention, the prefix resolver, the legacy flag and the whitespace flag from it.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunctionResolver;
import com.tibco.xml.xquery.model.function.XQueryFunctions;

class DefaultXQueryStaticArgs
		implements XQueryStaticArgs {
	private XmlConvention xmlConvention = DefaultXmlConvention2.getInstance();
	/**
	 * Unlike the other fields, this one has no default and stays null until it is set.
	 */
	private SmComponentProviderEx inScopeSchemaDefinitions;
	private PrefixToNamespaceResolver prefixToNamespaceResolver = XmlNamespacePrefixResolver.getInstance();
	private StaticVariableProvider inScopeVariables = EmptyStaticVariableProvider.getInstance();
	private QmFunctionResolver inScopeFunctions = XQueryFunctions.getInstance();
	private SmSequenceType focusType = SMDT.REPEATING_ITEM;
	private boolean legacyMode = false;
	private int majorVersion = 1;
	private int minorVersion = 0;
	private boolean preserveIgnorableWs = false;


	/**
	 * Null is accepted here, but the parser then rejects the arguments with
	 * IllegalArgumentException after the syntax stage.
	 */
	public void setXmlConvention(XmlConvention xmlConvention) {
		this.xmlConvention = xmlConvention;
	}
	public XmlConvention getXmlConvention() {
		return this.xmlConvention;
	}

	public SmComponentProviderEx getInScopeSchemaDefinitions() {
		return this.inScopeSchemaDefinitions;
	}
	public void setInScopeSchemaDefinitions(SmComponentProviderEx inScopeSchemaDefinitions) {
		this.inScopeSchemaDefinitions = inScopeSchemaDefinitions;
	}


	public void setVersionContext(VersionContext versionContext) {
	}
	/**
	 * Each call returns a new context with both flags false, independent of the legacyMode field.
	 */
	public VersionContext getVersionContext() {
		return new VersionContext() {
			public boolean isLegacyMode() {
				return false;
			}
			public boolean isCompatibleMode() {
				return false;
			}
		};
	}

	public int getMajorVersion() {
		return this.majorVersion;
	}
	public void setMajorVersion(int majorVersion) {
		this.majorVersion = majorVersion;
	}

	public int getMinorVersion() {
		return this.minorVersion;
	}
	public void setMinorVersion(int minorVersion) {
		this.minorVersion = minorVersion;
	}

	public void setPrefixToNamespaceResolver(PrefixToNamespaceResolver prefixToNamespaceResolver) {
		this.prefixToNamespaceResolver = prefixToNamespaceResolver;
	}

	public SmSequenceType getFocusType() {
		return this.focusType;
	}
	public void setFocusType(SmSequenceType focusType) {
		this.focusType = focusType;
	}

	public PrefixToNamespaceResolver getPrefixToNamespaceResolver() {
		return prefixToNamespaceResolver;
	}

	public void setInScopeVariables(StaticVariableProvider variableProvider) {
		this.inScopeVariables = variableProvider;
	}
	public StaticVariableProvider getInScopeVariables() {
		return this.inScopeVariables;
	}

	public void setInScopeFunctions(QmFunctionResolver functionResolver) {
		this.inScopeFunctions = functionResolver;
	}

	public QmFunctionResolver getInScopeFunctions() {
		return this.inScopeFunctions;
	}

	public boolean isLegacyMode() {
		return legacyMode;
	}

	/**
	 * This flag is handed to the tree-to-model compiler during parsing.
	 */
	public void setLegacyMode(boolean legacyModeVal) {
		this.legacyMode = legacyModeVal;
	}

	public boolean isPreserveIgnorableWs() {
		return this.preserveIgnorableWs;
	}
	/**
	 * When true, the parser collects formatting data and returns it in the bundle; when false, the
	 * bundle's formatting is null.
	 */
	public void setPreserveIgnorableWs(boolean preserveIgnorableWs) {
		this.preserveIgnorableWs = preserveIgnorableWs;
	}
}
