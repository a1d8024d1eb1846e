/*
 * Each create method copies the context through copy() and changes one field, leaving the original
 * alone, so outer scopes keep their types while nested ones differ; Coercion.applyTo relies on
 * this. The set methods instead change the context in place, and copies made earlier do not see
 * the change. Copies share the variable list, the resolvers and the function resolver by
 * reference.
 */
package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.DefaultNamespaceResolver;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.xpath.func.FunctionResolver;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * The static context an XPath expression is typed in: the variables in scope, the type of the
 * context item (the input), the current() item and current-group(), the namespace and QName
 * resolvers, the functions and the XSLT version. The create methods return changed copies.
 */
public class ExprContext {

    private VariableDefinitionList variables;
    private XType input;
    private XType current;
    private XType currentGroup;
    private FunctionResolver functionResolver;
    private XsltVersion version;
    /**
     * Each context starts with its own DefaultNamespaceResolver; a copy shares the resolver of the
     * context it came from.
     */
    private INamespaceResolver namespaceResolver = new DefaultNamespaceResolver();
    private IQNameResolver qnameResolver;

    public ExprContext(VariableDefinitionList variables, XType input, FunctionResolver functionResolver, XsltVersion version) {
        // A null list becomes an empty one, so getVariables never returns null.
        this.variables = variables == null ? new VariableDefinitionList() : variables;
        this.input = input;
        // current() starts out as the focus.
        this.current = input;
        this.functionResolver = functionResolver;
        this.version = version;
    }

    public ExprContext(VariableDefinitionList variables, FunctionResolver functionResolver, XsltVersion version) {
        this(variables, SimpleXTypes.ITEM, functionResolver, version);
    }

    private ExprContext copy() {
        ExprContext c = new ExprContext(variables, input, functionResolver, version);
        // The constructor sets current to input, so current and the current group are put back
        // afterwards; this keeps a nested focus from resetting current().
        c.current = current;
        c.currentGroup = currentGroup;
        c.namespaceResolver = namespaceResolver;
        c.qnameResolver = qnameResolver;
        return c;
    }

    public ExprContext createWithNamespaceResolver(INamespaceResolver resolver) {
        ExprContext c = copy();
        c.namespaceResolver = resolver;
        return c;
    }

    /** The context for a nested focus, such as the body of a for-each: current() stays. */
    public ExprContext createWithInput(XType newInput) {
        // Example: with a template node type N, createWithInput(T) gives getInput() = T while
        // getCurrent() still returns N.
        ExprContext c = copy();
        c.input = newInput;
        return c;
    }

    /** A new focus that current() also refers to, such as the body of a template. */
    public ExprContext createWithInputAndCurrent(XType newInput) {
        ExprContext c = createWithInput(newInput);
        c.current = newInput;
        return c;
    }

    public ExprContext createWithVariable(VariableDefinition definition) {
        ExprContext c = copy();
        // Only this copy gets the list from createWith; the original keeps its own reference.
        c.variables = variables.createWith(definition);
        return c;
    }

    public XType getInput() {
        return input;
    }

    public XType getCurrent() {
        return current;
    }

    public XType getCurrentGroup() {
        // Outside any group, current-group() is typed as a repeating item.
        return currentGroup == null ? SimpleXTypes.REPEATING_ITEM : currentGroup;
    }

    public void setCurrentGroup(XType currentGroup) {
        this.currentGroup = currentGroup;
    }

    public VariableDefinitionList getVariables() {
        return variables;
    }

    public FunctionResolver getFunctionResolver() {
        return functionResolver;
    }

    /** The same as createWithVariable. */
    public ExprContext createWithNewVariable(VariableDefinition definition) {
        return createWithVariable(definition);
    }

    public void setVersion(XsltVersion version) {
        this.version = version;
    }

    public XsltVersion getVersion() {
        return version;
    }

    public INamespaceResolver getNamespaceResolver() {
        return namespaceResolver;
    }

    public IQNameResolver getQNameResolver() {
        return qnameResolver;
    }

    public void setQNameResolver(IQNameResolver qnameResolver) {
        this.qnameResolver = qnameResolver;
    }
}
