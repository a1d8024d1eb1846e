/*
 * Holds the compile-time context that expression analysis reads: variable types, the input, item
 * and current-group sequence types, a function resolver, a prefix resolver, an XML convention and
 * a component provider. The public constructors reject a null resolver, variables, input type or
 * current group. They then fill in the defaults: a DefaultNamespaceMapper, an anonymous
 * convention, level 1, depth 0, and not void. Each with... method leaves the receiver untouched.
 * It clones the context through the private copy constructor and replaces one field, so one base
 * context can be shared while variants are derived from it. getContextName always throws.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.helpers.DefaultNamespaceMapper;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;

/**
 * An ExprContext2 implementation.
 */
public final class ExprContextImpl implements ExprContext2 {

    /**
     * All public constructors reject null here, and copies carry the reference over. If it were
     * ever null, getVariables would throw a RuntimeException carrying the stripped class name.
     */
    private VariableTypeProvider variables;

    private SmSequenceType inputType;

    private FunctionResolver functionResolver;

    private SmSequenceType currentGroup;

    /**
     * Defaults to anyItemSequence. The short constructors instead default the input type and
     * current group to anyItemType.
     */
    private SmSequenceType itemType = StandardSequenceTypes.anyItemSequence;

    private PrefixToNamespaceResolver prefixResolver;

    private final XmlConvention convention;

    /**
     * Null until withComponentProvider supplies one, so getComponentProvider can return null on a
     * context built only by a constructor.
     */
    private SmComponentProviderEx componentProvider;

    /**
     * This field, level and depth are final. The public constructors fix them at false, 1 and 0,
     * and copies keep them, so no method here changes them.
     */
    private final boolean voidFlag;

    private final int level;

    private final int depth;

    /**
     * Cached Class of QmFunctionResolver, loaded on first use and used only to build the
     * null-resolver message.
     */
    private static Class qmFunctionResolverClass;

    /**
     * @return Returns the functionResolver.
     */
    public FunctionResolver getFunctionResolver() {
        return functionResolver;
    }

    /** {@inheritDoc}
     * @see com.tibco.xml.xquery.expr.ExprContext2#getVariables()
     **/
    public VariableTypeProvider getVariables() {
        if (variables != null)
            return variables;
        throw new RuntimeException(StripQualifiers.strip(getClass().getName()));
    }

    /**
     * @return Returns the inputType.
     */
    public SmSequenceType getInputType() {
        return inputType;
    }

    /**
     * @return a copy of this context with the given current group.
     */
    public ExprContext2 withCurrentGroup(SmSequenceType newCurrentGroup) {
        // The copy shares every other reference with this context. Only currentGroup differs, and
        // no null check is made here.
        ExprContextImpl result = new ExprContextImpl(this);
        result.currentGroup = newCurrentGroup;
        return result;
    }

    /**
     * @return a copy of this context with the given component provider.
     */
    public ExprContext2 withComponentProvider(SmComponentProviderEx provider) {
        ExprContextImpl result = new ExprContextImpl(this);
        result.componentProvider = provider;
        // The check runs after the copy has taken the provider. A null provider throws, the copy
        // is discarded, and this context is unaffected.
        if (provider == null) {
            throw new NullPointerException();
        }
        return result;
    }

    /**
     * @return a copy of this context with the given item type.
     */
    public ExprContext2 withItemType(SmSequenceType t2) {
        ExprContextImpl result = new ExprContextImpl(this);
        result.itemType = t2;
        return result;
    }

    /**
     * @return a copy of this context with the given prefix resolver.
     */
    public ExprContext2 withPrefixResolver(PrefixToNamespaceResolver newPrefixResolver) {
        ExprContextImpl result = new ExprContextImpl(this);
        result.prefixResolver = newPrefixResolver;
        return result;
    }

    /**
     * Not supported.
     */
    public String getContextName() {
        throw new UnsupportedOperationException();
    }

    /**
     * @return the current group
     */
    public SmSequenceType getCurrentGroup() {
        return this.currentGroup;
    }

    public SmComponentProviderEx getComponentProvider() {
        return componentProvider;
    }

    public SmSequenceType getItemType() {
        return itemType;
    }

    public PrefixToNamespaceResolver getPrefixResolver() {
        return prefixResolver;
    }

    public boolean isVoid() {
        return voidFlag;
    }

    public int getLevel() {
        return level;
    }

    public int getDepth() {
        return depth;
    }

    public XmlConvention getConvention() {
        return convention;
    }

    /**
     * Builds a new anonymous convention on each call. Element and type names default to
     * NoNamespace.URI, and function names default to the namespace string returned below.
     */
    private static XmlConvention createDefaultConvention() {
        return new XmlConvention() {

            {
                // The instance initializer calls initialize, which does nothing.
                initialize();
            }

            private final void initialize() {
                // Nothing to do
            }

            /**
             * {@inheritDoc}
             * 
             * @see com.tibco.xml.data.primitive.XmlConvention#getDefaultNamespaceForElementAndTypeNames()
             */
            public String getDefaultNamespaceForElementAndTypeNames() {
                return NoNamespace.URI;
            }

            /**
             * {@inheritDoc}
             * 
             * <pre>
             *  &quot;http://www.w3.org/2005/04/xpath-functions&quot;
             * </pre>
             * 
             * @see com.tibco.xml.data.primitive.XmlConvention#getDefaultNamespaceForFunctionNames()
             */
            public String getDefaultNamespaceForFunctionNames() {
                return "http://www.w3.org/2005/04/xpath-functions";
            }
        };
    }

    /**
     * Converts a missing class into NoClassDefFoundError with the same message, so callers need
     * not declare ClassNotFoundException.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    } //loadClass

    /**
     * Constructs an <code>ExprContextImpl</code>.
     * 
     * @param vars
     * @param resolver
     */
    public ExprContextImpl(VariableTypeProvider vars, FunctionResolver resolver) {
        // Passes anyItemType as the input type. The next constructor then passes anyItemType again
        // as the current group, so both default to it.
        this(vars, StandardSequenceTypes.anyItemType, resolver);
    }

    /**
     * Constructs an <code>ExprContextImpl</code>.
     * 
     * @param vars
     * @param iType
     * @param resolver
     */
    public ExprContextImpl(VariableTypeProvider vars, SmSequenceType iType, FunctionResolver resolver) {
        this(vars, iType, StandardSequenceTypes.anyItemType, resolver);
    }

    /**
     * Constructs an <code>ExprContextImpl</code>.
     * 
     * @param vars
     * @param iType
     * @param cgroup
     * @param resolver
     */
    public ExprContextImpl(VariableTypeProvider vars, SmSequenceType iType, SmSequenceType cgroup, FunctionResolver resolver) {
        // The resolver is checked before any field is set. Its exception message is the
        // QmFunctionResolver class name, resolved once and cached.
        if (resolver == null) {
            throw new NullPointerException((qmFunctionResolverClass != null ? qmFunctionResolverClass : (qmFunctionResolverClass = loadClass("com.tibco.xml.xquery.model.QmFunctionResolver"))).getName());
        }
        this.functionResolver = resolver;
        this.variables = vars;
        this.inputType = iType;
        this.currentGroup = cgroup;
        // Fields are assigned first, but any throw abandons the object. The checks therefore only
        // fix the order of messages: input, then variables, then current group.
        if (inputType == null) {
            throw new NullPointerException("Null input");
        }
        if (variables == null) {
            throw new NullPointerException("Null variables");
        }
        if (this.currentGroup == null) {
            throw new NullPointerException("Current group null");
        }
        // The item type and component provider are not touched here. They keep their initializers,
        // anyItemSequence and null.
        this.prefixResolver = new DefaultNamespaceMapper();
        this.convention = createDefaultConvention();
        this.voidFlag = false;
        this.level = 1;
        this.depth = 0;
    }

    /**
     * Shallow copy: the resolver, provider, convention and type objects are shared with base, not
     * duplicated.
     */
    private ExprContextImpl(ExprContextImpl base) {
        this.variables = base.variables;
        this.inputType = base.inputType;
        this.functionResolver = base.functionResolver;
        this.prefixResolver = base.prefixResolver;
        this.convention = base.convention;
        this.currentGroup = base.currentGroup;
        this.itemType = base.itemType;
        this.componentProvider = base.componentProvider;
        this.voidFlag = base.voidFlag;
        this.level = base.level;
        this.depth = base.depth;
    }
}
