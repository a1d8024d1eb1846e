/*
 * Answers whether a function is available and returns XsBoolean TRUE or FALSE. The single argument
 * is evaluated first. If it is empty, the result is the empty sequence. A singleton whose atomized
 * value is one QName-typed atom is looked up directly as a QName. In all other cases the
 * argument's string value is split into prefix and local name, the prefix is resolved to a
 * namespace URI, and the resulting expanded name is looked up. Both lookups go through
 * context.isFunctionAvailable with -1 as the second argument.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.StringConversion;
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;

/**
 * Implements the fn:function-available function. 
 * Checks for a function's availability.
 */
class FunctionAvailableFunction extends AbstractFunction {
    /** Constructs a constructor. */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new FunctionAvailableFunction(expandedName, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) throw new ArgumentCountException(m_name);
        
        XmlSequence arg0;
        try {
            arg0 = m_args[0].execute(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(0, m_name, e);
        }
        
        if (arg0.isEmpty()) return ItemSequence.EMPTY;

        // Only a single item can take the typed QName path. Longer sequences go straight to the
        // string path at the end of the method.
        if (arg0.isSingleton()) {
            XmlTypedValue tv = TypedValues2.typedValue(arg0, context.getLoadConfig(), context.isLegacyMode());
            int tvc = tv.size();
            // A singleton item that atomizes to no atoms returns the empty sequence, not FALSE.
            if (0 == tvc) return ItemSequence.EMPTY;
            if (1 == tvc) {
                XmlAtomicValue sv = tv.getAtom(0);
                
                // check it is of type QName
                XmlUberType uberType = sv.getUberType();
                // QName and any type derived from it qualify. A one-atom value of another type,
                // such as a string "xf:foo", falls through to the string path.
                if (UT.QNAME == uberType || uberType.isA(UT.QNAME)) {
                    try {
                        return context.isFunctionAvailable(sv.castAsQName(context), -1) ? XsBoolean.TRUE : XsBoolean.FALSE;
                    }
                    catch (XmlAtomicValueCastException e) {
                        throw new IllegalArgumentError(m_name, e);
                    }
                }
            }
        }
        // The fallback covers non-QName atoms, singletons that atomize to several atoms, and
        // multi-item sequences, and all of them are treated as lexical names.
        return isFunctionAvailable(StringConversion.toStringValue(arg0, context, context.getLoadConfig()), context);
    }
    
    private static XsBoolean isFunctionAvailable(String fName, ExprContext context) throws ExprException {
        ExpandedName name;
        try {
            name = expandName(fName, context);
        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // An unbound prefix is rewrapped as an ExprException, so callers see only the
            // evaluator's exception type.
            throw new ExprException(e);
        }
        return context.isFunctionAvailable(name, -1) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }

    private static ExpandedName expandName(String prefixedName, SerializationContext nsContext) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // For "p:f", the URI comes from resolving "p" and the local name is "f".
        return ExpandedName.makeName(resolveNamespaceUri(prefixedName, nsContext), QName.getLocalName(prefixedName));
    }

    private static String resolveNamespaceUri(String prefixedName, SerializationContext nsContext) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        String prefix = QName.getPrefix(prefixedName);

        // A name without a prefix gets the context's default namespace for function names, not the
        // default element namespace.
        if ("".equals(prefix)) {
            return nsContext.getDefaultNamespaceForFunctionNames();
        }

        String namespaceUri = nsContext.getURI(prefix);
        if (namespaceUri != null) {
            // A prefix bound to the empty URI is mapped to NoNamespace.URI, so such names end up
            // in no namespace.
            return namespaceUri.length() == 0 ? NoNamespace.URI : namespaceUri;
        }

        throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
    }

    private FunctionAvailableFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}//FunctionAvailableFunction
