/*
 * Mutable holder for the static settings an XQuery parse reads: XML convention, namespace
 * resolver, variables, function resolver, focus type, legacy flag, version and whitespace flag.
 * The constructor fills in shared defaults and each setter simply overwrites one field, so
 * settings can be changed in any order before the object is handed to the parser. XQueryParserImpl
 * reads the convention, resolver, legacy flag and whitespace flag from it.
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

class StaticArgsImpl implements XQueryStaticArgs {
    private XmlConvention xmlConvention;
    /**
     * Has no default and stays null until setInScopeSchemaDefinitions is called.
     */
    private SmComponentProviderEx schemaDefinitions;
    private PrefixToNamespaceResolver namespaceResolver;
    private StaticVariableProvider variableProvider;
    private QmFunctionResolver functionResolver;
    private SmSequenceType focusType;
    private boolean legacyMode;
    private int majorVersion;
    private int minorVersion;
    private boolean preserveIgnorableWs;

    /**
     * Defaults: the no-namespace convention, a resolver knowing only the xml prefix, no variables,
     * the model XQuery function set, a repeating-item focus type, version 1.0, and legacy mode and
     * whitespace preservation both off.
     */
    StaticArgsImpl() {
        super();
        this.xmlConvention = DefaultXmlConvention.getInstance();
        this.namespaceResolver = XmlPrefixResolver.getInstance();
        this.variableProvider = EmptyStaticVariables.getInstance();
        this.functionResolver = XQueryFunctions.getInstance();
        this.focusType = SMDT.REPEATING_ITEM;
        this.legacyMode = false;
        this.majorVersion = 1;
        this.minorVersion = 0;
        this.preserveIgnorableWs = false;
    }

    /**
     * Setters perform no null checks; a null convention is only detected by the parser, which
     * rejects it after a successful parse.
     */
    public void setXmlConvention(XmlConvention convention) {
        xmlConvention = convention;
    }

    public XmlConvention getXmlConvention() {
        return xmlConvention;
    }

    public SmComponentProviderEx getInScopeSchemaDefinitions() {
        return schemaDefinitions;
    }

    public void setInScopeSchemaDefinitions(SmComponentProviderEx componentProvider) {
        schemaDefinitions = componentProvider;
    }

    /**
     * The default implementation is a void operation.
     */
    public void setVersionContext(VersionContext vc) {}

    /**
     * The default implementation of this method always returns false for
     * #isLegacyMode and #isCompatibleMode.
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
        return majorVersion;
    }

    public void setMajorVersion(int major) {
        this.majorVersion = major;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int minor) {
        this.minorVersion = minor;

    }

    public void setPrefixToNamespaceResolver(PrefixToNamespaceResolver resolver) {
        namespaceResolver = resolver;
    }

    public SmSequenceType getFocusType() {
        return focusType;
    }

    public void setFocusType(SmSequenceType type) {
        focusType = type;
    }

    public PrefixToNamespaceResolver getPrefixToNamespaceResolver() {
        return namespaceResolver;
    }

    public void setInScopeVariables(StaticVariableProvider variableProvider) {
        this.variableProvider = variableProvider;
    }

    public StaticVariableProvider getInScopeVariables() {
        return variableProvider;
    }

    public void setInScopeFunctions(QmFunctionResolver r) {
        functionResolver = r;
    }

    public QmFunctionResolver getInScopeFunctions() {
        return functionResolver;
    }

    /**
     * Independent of getVersionContext, which reports false whatever this flag is set to.
     */
    public boolean isLegacyMode() {
        return legacyMode;
    }

    public void setLegacyMode(boolean v) {
        this.legacyMode = v;
    }

    public boolean isPreserveIgnorableWs() {
        return preserveIgnorableWs;
    }

    /**
     * When true, the parser builds formatting data and stores it in the resulting bundle;
     * otherwise it passes null.
     */
    public void setPreserveIgnorableWs(boolean value) {
        preserveIgnorableWs = value;
    }
}
