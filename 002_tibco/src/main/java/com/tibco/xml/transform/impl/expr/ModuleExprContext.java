package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmTransform;
import com.tibco.xml.transform.report.TmAnalyzerSupport;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;
import com.tibco.xml.xquery.model.function.XQueryFunctions;

/**
 * QmExprContext implementation that derives its external state from the
 * transform module and the static arguments.  It cannot be modified.
 */
public final class ModuleExprContext implements QmExprContext {

	//------------------------------------------------------------------------
    // Fields
    
    private final TmModule module;
    private final XQueryStaticArgs staticArgs;
    
    /** Function resolver built up from module's transform and context functions. */
    private final QmFunctionResolver functionResolver;

    
    //------------------------------------------------------------------------
    // Constructors
    
    public ModuleExprContext(TmModule module, XQueryStaticArgs staticArgs) {
		super();
		if (module == null) {
			// A null module is rejected with a NullPointerException whose message is the
			// unqualified class name.
			throw new NullPointerException(StripQualifiers.strip(TmModule.class.getName()));
		}
		if (staticArgs == null) {
			throw new NullPointerException(StripQualifiers.strip(QmExprContext.class.getName()));
		}
        this.module = module;
        this.staticArgs = staticArgs;
        // The resolver is built once here, so functions added to the static arguments afterwards
        // are not seen.
        this.functionResolver = buildFunctionResolver(this.module, this.staticArgs.getInScopeFunctions());
    }
    
    //------------------------------------------------------------------------
    // QmExprContext implementation

    public SmSequenceType getFocusType() {
        // The focus is always a document node, and the current item type follows it.
        return SMDT.DOCUMENT_NODE;
    }

	public SmSequenceType getCurrentItemType() {
		return getFocusType();
	}

	public SmSequenceType getCurrentGroupType() {
		// There is never a current group, so its type is void.
		return SMDT.VOID;
	}

	/**
     * Returns the variables supplied by the static arguments.
     */
    public StaticVariableProvider getInScopeVariables() {
        StaticVariableProvider variables = this.staticArgs.getInScopeVariables();
        if (variables != null) {
            return variables;
        }
        // There is no fallback when the static arguments carry no variables; the message names the
        // arguments' unqualified class.
        throw new RuntimeException(StripQualifiers.strip(this.staticArgs.getClass().getName()));
    }

    public XmlConvention getConvention() {
        XmlConvention convention = this.staticArgs.getXmlConvention();
        if (convention != null) {
            return convention;
        }
        throw new RuntimeException(StripQualifiers.strip(this.staticArgs.getClass().getName()));
    }
    
    public QmFunctionResolver getInScopeFunctions() {
        return this.functionResolver;
    }

    public SmComponentProviderEx getInScopeSchemaComponents() {
        // Returns null: no in-scope schema components are provided, so callers must accept null.
        return null;
    }

    public PrefixToNamespaceResolver getInScopeNamespaces() {
        // Not supported
        throw new UnsupportedOperationException();
    }

    public String getBaseURI() {
    	// No base URI is known, so this is always null.
    	return null;
    }

    
	public boolean isLegacyMode() {
		// Any module version below 2.0 counts as legacy mode.
		if (this.module.getTmVersion().compareTo(XslConstants.DECIMAL_2_0) < 0) {
			return true;
		}
        return false;
	}
	
	public int getMajorVersion() {
		// Version 2.0 becomes 20 after moving the point, so major is 20 / 10 = 2 and minor is 20 %
		// 10 = 0. Version 1.1 gives 11, so 1 and 1.
		return this.module.getTmVersion().movePointRight(1).intValue() / 10;
	}
	
	public int getMinorVersion() {
		// Only the first fractional digit counts: 2.15 becomes 21.5, truncated to 21, so the minor
		// version is 1.
		return this.module.getTmVersion().movePointRight(1).intValue() % 10;
	}
	
    
    //------------------------------------------------------------------------
    // Private
    
    /**
     * Builds the function resolver; functions of the module's transform are consulted first,
     * then the external functions, then the built-in functions.
     */
    private static QmFunctionResolver buildFunctionResolver(TmModule module, QmFunctionResolver external) {

    	// Built-in functions are consulted last and so never shadow transform or external ones.
    	final QmFunctionResolver primitive = XQueryFunctions.getInstance(); 
        
        // Find a function group for functions defined in this module.
		final TmTransform transform = module.getTransform();
		if (transform != null) {
			// Chain the transform's functions in front of the external and built-in ones.
			final QmFunctionResolver local = TmAnalyzerSupport.getTransformFunctionPrototypes(transform);
			// The order sets shadowing: transform functions win over external ones, and external
			// functions win over built-ins of the same name.
			return new ChainedFunctionResolver(local, new ChainedFunctionResolver(external, primitive));
		} else {
			// No transform, only external and built-in functions.
			return new ChainedFunctionResolver(external, primitive);
		}
    }
}
