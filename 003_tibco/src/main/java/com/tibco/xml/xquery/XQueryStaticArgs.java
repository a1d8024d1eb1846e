package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * Interface to compile-time arguments.  Use implementations of this interface to pass values needed during
 * the parsing or compilation of expressions.
 */
public interface XQueryStaticArgs {


    /**
     * Get the static type of the context item, or null if it's not yet known.
     *
     * @return the static type of the context item.
     */
    SmSequenceType getFocusType();

    /**
     * Set the static type of the context item.
     *
     * @param focusType the type of the context item.
     */
    void setFocusType(SmSequenceType focusType);

    /**
     * Get a resolver that resolves prefixes to namespaces.
     *
     * @return resolver.
     */
    PrefixToNamespaceResolver getPrefixToNamespaceResolver();

    /**
     * Set a resolver that resolves prefixes to namespaces.
     *
     * @param resolver resolver.
     * @see #getPrefixToNamespaceResolver()
     */
    void setPrefixToNamespaceResolver(PrefixToNamespaceResolver resolver);

    /**
     * Get the convention for mapping XML data to an XQuery data type instance.
     *
     * @return the convention.
     */
    XmlConvention getXmlConvention();

    /**
     * Set the convention for mapping XML data to an XQuery data type instance.
     *
     * @param convention the convention.
     * @see #getXmlConvention()
     */
    void setXmlConvention(XmlConvention convention);

    /**
     * Get the in-scope schema type definitions.
     *
     * @return type definitions currently in scope, or null.
     */
    SmComponentProviderEx getInScopeSchemaDefinitions();

    /**
     * Set the in-scope schema type definitions.
     *
     * @param provider type definitions to bring into scope.
     */
    void setInScopeSchemaDefinitions(SmComponentProviderEx provider);


    /**
     * Get the variables currently in scope.
     *
     * @return static variable provider.
     */
    StaticVariableProvider getInScopeVariables();

    /**
     * Set the variables currently in scope.
     *
     * @param provider static variable provider.
     */
    void setInScopeVariables(StaticVariableProvider provider);

    /**
     * Get any functions that are currently in scope.
     *
     * @return function resolver.
     */
    QmFunctionResolver getInScopeFunctions();

    /**
     * Set functions currently in scope.
     *
     * @param resolver function resolver.
     */
    void setInScopeFunctions(QmFunctionResolver resolver);

    /**
     * Set the version context for the static execution environment.
     *
     * @param vc version + legacy setting.
     */
    void setVersionContext(VersionContext vc);

    /**
     * Get the version context for the static execution environment.
     *
     * @return vc version information + legacy setting.
     */
    VersionContext getVersionContext();

    /**
     * Get the major XQuery version number.
     *
     * @return major version.
     */
    int getMajorVersion();

    /**
     * Set the major version number.
     *
     * @param majorVersion major version.
     * @see #getMajorVersion()
     */
    void setMajorVersion(int majorVersion);

    /**
     * Get the minor XQuery version number.
     *
     * @return minor version.
     */
    int getMinorVersion();

    /**
     * Set the minor version number.
     *
     * @param minorVersion minor version.
     * @see #getMinorVersion()
     */
    void setMinorVersion(int minorVersion);

    /**
     * Get the flag that indicates whether legacy mode is enabled.
     *
     * @return true if legacy mode is enabled
     */
    boolean isLegacyMode();

    /**
     * Set the legacy mode flag.
     *
     * @param legacy true if legacy mode is enabled.
     * @see #isLegacyMode()
     */
    void setLegacyMode(boolean legacy);

    /**
     * Mode that configures the expression compiler to
     * preserve elements whitespace only DirElementContent that
     * are dropped in "strip mode". This feature is used
     * to allow GUI tools to work with XML data and discover
     * the whitespace-only nodes in that document.
     *
     * @param preserveIgnorableWs true if tools are created.
     */
    void setPreserveIgnorableWs(boolean preserveIgnorableWs);


    /**
     * Controls how <code>XmlElement</code> constructors treat
     * ElementContent that is whitespace only and contains newLines. 
     * <p>
     * By default ElementContent that is whitespace only and contains newLine chars
     * are dropped and this is referred to as "strip-mode."
     * <p>
     * This flag allows the strip whitespace only node
     * to be generated.  It should only be used by tools that
     * anticipate the "ignorable" whitespace nodes.
     */
    public boolean isPreserveIgnorableWs();
}
