/*
 * Supplies the static context used when compiling expressions for one transform module. The
 * constructor checks both arguments and builds the function resolver once, so getInScopeFunctions
 * returns the same chain on every call: the transform's function prototypes, the in-scope
 * functions from the static arguments, and the built-in XQuery functions. Variables and the XML
 * convention are read from the static arguments on each call, and a missing one raises a
 * RuntimeException. The focus is fixed to a document node and there is no current group. Legacy
 * mode and the version numbers are derived from the module's version.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmTransform;
import com.tibco.xml.transform.report.TmAnalyzerSupport;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;
import com.tibco.xml.xquery.model.function.XQueryFunctions;

public final class ExprContextImpl implements QmExprContext {
    private final TmModule module;
    private final XQueryStaticArgs staticArgs;
    /**
     * Built once in the constructor, so module.getTransform() is consulted only at construction
     * time.
     */
    private final QmFunctionResolver functionResolver;

    /**
     * Creates a new instance of ExprContextImpl for the specified module.
     * @param module a non-null module
     * @param staticArgs non-null static arguments
     */
    public ExprContextImpl(TmModule module, XQueryStaticArgs staticArgs) {
        // Both arguments are required; a null one fails at once with a NullPointerException whose
        // message is built from a class name.
        if (module == null) {
            throw new NullPointerException(
                    StripQualifiers.strip(TmModule.class.getName()));
        }
        if (staticArgs == null) {
            throw new NullPointerException(
                    StripQualifiers.strip(QmExprContext.class.getName()));
        }
        this.module = module;
        this.staticArgs = staticArgs;
        // Must run after staticArgs is assigned, because it reads the in-scope functions from it.
        this.functionResolver = buildFunctionResolver(this.module, this.staticArgs.getInScopeFunctions());
    }

    @Override
    public SmSequenceType getFocusType() {
        // Expressions are analysed with a document node as the context item; getCurrentItemType
        // returns this same type.
        return SMDT.DOCUMENT_NODE;
    }

    @Override
    public SmSequenceType getCurrentItemType() {
        return getFocusType();
    }

    @Override
    public SmSequenceType getCurrentGroupType() {
        // VOID marks that there is no grouping context here.
        return SMDT.VOID;
    }

    @Override
    public StaticVariableProvider getInScopeVariables() {
        StaticVariableProvider ret = staticArgs.getInScopeVariables();
        // A static-arguments object without variables is not accepted; the RuntimeException
        // carries that object's class name.
        if (ret != null) {
            return ret;
        } else {
            throw new RuntimeException(
                    StripQualifiers.strip(staticArgs.getClass().getName()));
        }
    }

    @Override
    public QmFunctionResolver getInScopeFunctions() {
        return functionResolver;
    }

    @Override
    public SmComponentProviderEx getInScopeSchemaComponents() {
        // No schema components are provided, so callers receive null.
        return null;
    }

    @Override
    public PrefixToNamespaceResolver getInScopeNamespaces() {
        // Namespace lookup is not supported through this context, and every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getBaseURI() {
        return null;
    }

    @Override
    public boolean isLegacyMode() {
        // Modules older than the first non-legacy version run in legacy mode.
        if (module.getTmVersion().compareTo(
                ExprElementNames.FIRST_NON_LEGACY_VERSION) < 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getMajorVersion() {
        // The decimal version is shifted one place, truncated to an int and split by tens. For
        // example, a version of 2.3 becomes 23, which gives major 2.
        return module.getTmVersion().movePointRight(1).intValue() / 10;
    }

    @Override
    public int getMinorVersion() {
        // Uses the same shift as getMajorVersion: 2.3 becomes 23, which gives minor 3. Only the
        // first decimal digit counts.
        return module.getTmVersion().movePointRight(1).intValue() % 10;
    }

    private static QmFunctionResolver buildFunctionResolver(TmModule module,
            QmFunctionResolver inScopeFunctions) {
             QmFunctionResolver xpathFunctions = XQueryFunctions.getInstance();
        /* Chain the transform's function prototypes (if any), the in-scope
         * functions and the built-in functions.
         */
        TmTransform stylesheet = module.getTransform();
        // When the module has a transform, its function prototypes head the chain, ahead of the
        // in-scope and built-in functions.
        if (stylesheet != null) {
             QmFunctionResolver userFunctions =
                   TmAnalyzerSupport.getTransformFunctionPrototypes(stylesheet);
            
            return new ChainedFunctionResolver(
                    userFunctions,
                    new ChainedFunctionResolver(
                            inScopeFunctions,
                            xpathFunctions));
        } else {
            // Without a transform, the chain holds only the in-scope functions and the built-ins.
            return new ChainedFunctionResolver(
                    inScopeFunctions,
                    xpathFunctions);
        }
    }

    @Override
    public XmlConvention getConvention() {
        XmlConvention ret = staticArgs.getXmlConvention();
        // Follows the same rule as for variables: a missing convention raises a RuntimeException
        // naming the static-arguments class.
        if (ret != null) {
        return ret;
        } else {
            throw new RuntimeException(
                    StripQualifiers.strip(staticArgs.getClass().getName()));
        }
    }
}
