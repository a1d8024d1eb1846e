/*
 * Carries everything known about one custom function and answers genxdm's signature queries from
 * it. Arity limits come straight from the stored minimum and maximum. Argument and return types
 * are mapped from Java classes through JavaToBuiltInTypeConverter, falling back to a choice of any
 * node or any atomic value when no native type is found. newImpl turns the sign into a runtime
 * expression: the factory picks the class from the return type and caption, the stored fields are
 * copied in, and resolveFunc binds the Java method.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.runtime.ICustomXPathFunction;
import com.tibco.xml.cxf.runtime.ICustomXPathFunctionSignExp;
import com.tibco.xml.cxf.runtime.ICustomXPathFunctionSignExpVisitorExt;
import com.tibco.xml.cxf.runtime.util.JavaToBuiltInTypeConverter;

import java.util.List;

import javax.xml.namespace.QName;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.Emulation;
import org.genxdm.typed.types.TypesBridge;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.SequenceInfo;
import org.genxdm.xpath.v20.expressions.StaticContext;
import org.genxdm.xpath.v20.functions.FunctionSignEx;
import org.genxdm.xs.ComponentProvider;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SequenceType;

/**
 * The CustomXPathFunctionSignExp contains all the information for the function.
 * It is a wrapper for all data and method calls required for the GenXDM library.
 */
public class CustomXPathFunctionSignExp implements ICustomXPathFunctionSignExp, FunctionSignEx {

    /**
     * Object the resolved method is invoked on; it is handed to every expression that newImpl
     * creates.
     */
    private Object functionGroup;
    private Class returnType;
    private String annotatedReturnType;
    private int minimumParameters;
    private int maximumParameters;
    /**
     * Java parameter classes of the method, hidden parameters included, so it can hold more
     * entries than maximumParameters.
     */
    private Class[] argumentTypes;
    private String[] annotatedParameterTypes;
    /**
     * Java method name used for reflective lookup, as opposed to functionDisplayName, the name
     * seen from XPath.
     */
    private String functionName;
    private String functionDisplayName;

    /**
     * @return the functionGroup
     */
    public Object getFunctionGroup() {
        return functionGroup;
    }

    /**
     * @param functionGroup
     *            the functionGroup to set
     */
    public void setFunctionGroup(Object functionGroup) {
        this.functionGroup = functionGroup;
    }

    /**
     * @return the function name
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * @param functionName
     *            the function name to set
     */
    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * @return the functionDisplayName
     */
    public String getFunctionDisplayName() {
        return functionDisplayName;
    }

    /**
     * @param functionDisplayName
     *            the functionDisplayName to set
     */
    public void setFunctionDisplayName(String functionDisplayName) {
        this.functionDisplayName = functionDisplayName;
    }

    /**
     * @return the argumentTypes
     */
    public Class[] getArgumentTypes() {
        return argumentTypes;
    }

    /**
     * @param argumentTypes
     *            the argumentTypes to set
     */
    public void setArgumentTypes(Class[] argumentTypes) {
        // Writes the same field as setParameterType.
        this.argumentTypes = argumentTypes;
    }

    @Override
    public Class getReturnType() {
        return returnType;
    }

    @Override
    public int getMaximumParameters() {
        return maximumParameters;
    }

    public void setMaximumParameters(int maximumParameters) {
        this.maximumParameters = maximumParameters;
    }

    @Override
    public int getMinimumParameters() {
        return minimumParameters;
    }

    public void setMinimumParameters(int minimumParameters) {
        this.minimumParameters = minimumParameters;
    }

    /**
     * Always false: no function declares a repeating last argument.
     */
    public boolean getLastArgRepeats(int numPositionalArgs) {
        return false;
    }

    @Override
    public void setParameterType(Class<?>[] paramClasses) {
        argumentTypes = paramClasses;
    }

    /**
     * Double dispatch that lets a visitor read this sign through its own visit method.
     */
    public void accept(ICustomXPathFunctionSignExpVisitorExt visitorExt) {
        visitorExt.visit(this);
    }

    @Override
    public SequenceType argType(int arity, int totalargs, Emulation emulation, TypesBridge typesBridge,
            ComponentProvider provider) {

        SequenceType sequenceType = null;

        // arity is used as the index into argumentTypes, so it must be below their count; with
        // classes String and int and arity 1, the type comes from int.
        NativeType atomicbuiltinType = JavaToBuiltInTypeConverter.getNativeType(argumentTypes[arity]);
        
        if (atomicbuiltinType != null) {
            sequenceType = provider.getAtomicType(atomicbuiltinType);
        } else {           
            // Fallback when the converter yields null: the argument may be any node or any atomic
            // value.
            sequenceType = typesBridge.choice(typesBridge.nodeType(),
                    provider.getAtomicType(NativeType.ANY_ATOMIC_TYPE));
       }
        return sequenceType;
    }

    @Override
    public int getMaxArity(Emulation emulation) {
        return maximumParameters;
    }

    @Override
    public int getMinArity(Emulation emulation) {
        return minimumParameters;
    }

    /**
     * Only the Java return class is consulted; the argument infos and the other parameters are
     * ignored, and the schema's component provider supplies the atomic type.
     */
    public <N, A> SequenceInfo returnType(List<SequenceInfo> sequenceInfo, int ctx, SequenceType sequenceType,
            StaticContext staticContext, TypedContext<N, A> typedContext) {

        SequenceType type = null;

        ComponentProvider provider = typedContext.getSchema().getComponentProvider();

        NativeType atomicbuiltinType = JavaToBuiltInTypeConverter.getNativeType(getReturnType());

        if (atomicbuiltinType != null) {
            type=provider.getAtomicType(atomicbuiltinType);
        } else {
            TypesBridge bridge = typedContext.getTypesBridge();

            // Same fallback as argType, built from the typed context's bridge.
            type = bridge.choice(bridge.nodeType(),
                    provider.getAtomicType(NativeType.ANY_ATOMIC_TYPE));
        }
        return new SequenceInfo(type);
    }

    /**
     * Every call produces a new expression; the cast relies on each factory product implementing
     * ICustomXPathFunction.
     */
    public Expr newImpl(QName fname, Expr[] args) throws ExprException {

        // Generate appropriate implementation
        CustomXPathFunctionFactory factory = new CustomXPathFunctionFactory();
        Expr customfunction = factory.createCustomFunction(getReturnType(), getAnnotatedReturnType(), fname, args);

        // Set all necessary variables within implementation
        ICustomXPathFunction customXPathFunction = (ICustomXPathFunction) customfunction;
        customXPathFunction.setFunctionGroup(getFunctionGroup());
        customXPathFunction.setFunctionDisplayName(functionDisplayName);
        customXPathFunction.setFunctionName(functionName);
        customXPathFunction.setParamTypes(argumentTypes);
        // Must come last, because resolveFunc looks the method up from the function group, name
        // and parameter types set just above.
        customXPathFunction.resolveFunc();

        return customfunction;
    }

    @Override
    public void setReturnType(Class<?> returnTypeClass) {
        this.returnType = returnTypeClass;
    }

    @Override
    public void setAnnotatedParameterType(String[] annotatedParamClasses) {
        this.annotatedParameterTypes = annotatedParamClasses;
    }

    @Override
    public void setAnnotatedReturnType(String annotatedreturnType) {
        this.annotatedReturnType = annotatedreturnType;
    }

    /**
     * Caption such as item-set or node, which the factory consults when the Java return type is
     * not a string, number or boolean.
     */
    @Override
    public String getAnnotatedReturnType() {
        return annotatedReturnType;
    }
}
