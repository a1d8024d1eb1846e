/*
 * Turns the function declarations of a container into a resolver: each declaration becomes a
 * FixedReturnSignature stored under its name in a TransformFunctionResolver. A missing return type
 * or parameter type defaults to repeatingNodeOrAny, so an undeclared type accepts any node or item
 * sequence. A private helper also renders a readable signature text. The class has only static
 * members and a private constructor, so it is never instantiated.
 */
package com.tibco.xml.transform.build;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.transform.node.ContainerNode2;
import com.tibco.xml.transform.node.MutableNode;
import com.tibco.xml.transform.node.NodeList22;
import com.tibco.xml.transform.node.SequenceTypeHolder;
import com.tibco.xml.transform.node.SequenceTypeHolder2;
import com.tibco.xml.transform.trax.TransformFunctionResolver;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.FunctionSignature;

/**
 * A convenience class for creating a function resolver implementation from a stylesheet.
 */
public class FunctionTable
{
    static public FunctionResolver createResolver (ContainerNode2 decls) {
        TransformFunctionResolver functions;
        functions = new TransformFunctionResolver ();
        SequenceTypeHolder2[] sequenceTypes = decls.getFunctions();
        for (int i = 0; i < sequenceTypes.length; i++) {
            SequenceTypeHolder2 holder = sequenceTypes[i];
            // One entry per declaration, keyed by its expanded name, registered in array order.
            functions.putFunction (holder.getName(), createFunction (holder));
        }
        return functions;
    }
    static public FunctionSignature createFunction (SequenceTypeHolder2 holder) {
        // The return type and the parameter types are derived independently from the same holder.
        return new FixedReturnSignature (returnType (holder), parameterTypes (holder));
    }
    
    /**
     * Returns the declared return type, or the default type if none is declared.
     * @param holder the holder that holds the return type.
     * @return the return type as an SequenceType.
     */
    private static final SmSequenceType returnType (SequenceTypeHolder2 holder) {
        SmSequenceTypeBundle typeBundle = holder.getSequenceTypeBundle();
        // A holder without a type bundle has no declared return type, so repeatingNodeOrAny is
        // used.
        if (typeBundle != null) {
            return typeBundle.getType ();
        }
        return StandardSequenceTypes.repeatingNodeOrAny;
    }
    
    /**
     * Returns the declared parameter types, using the default type for undeclared ones.
     * @param holder the function declaration.
     * @return the function argument types.
     */
    private static final SmSequenceType[] parameterTypes (SequenceTypeHolder2 holder) {
        NodeList22 args = holder.getParameters();
        // The array length equals the parameter count, so a function with no parameters gets an
        // empty array; e.g. parameters ($a typed T, $b untyped) give [T, repeatingNodeOrAny].
        SmSequenceType[] result = new SmSequenceType[args.getLength()];
        for (int i = 0; i < args.getLength(); i++) {
            SequenceTypeHolder argholder = args.getAt (i);
            if (argholder.getDeclaredType () != null) {
                result[i] = argholder.getDeclaredType ().getType ();
            }
            else {
                result[i] = StandardSequenceTypes.repeatingNodeOrAny;
            }
        }
        return result;
    }
    
    private FunctionTable () {
    }

    /**
     * Builds a readable signature from expanded names; each typed parameter and a declared return
     * type get the same placeholder " as something()*" rather than real type text, e.g. two
     * parameters with only the second typed give name($a, $b as something()*).
     */
    private static String signature (SequenceTypeHolder2 holder) {
        StringBuffer result = new StringBuffer ();
        result.append (holder.getName ().getExpandedForm ());
        result.append ("(");
        try {
            NodeList22 args = holder.getParameters();
            for (int i = 0; i < args.getLength(); i++) {
                MutableNode argholder = args.getAt (i);
                if (i > 0) {
                    result.append (", ");
                }
                result.append ("$");
                result.append (argholder.getName ().getExpandedForm ());
                if (argholder.getDeclaredType () != null) {
                    result.append (" as something()*");
                }
            }
        }
        finally {
            result.append (")");
        }
        if (holder.getSequenceTypeBundle () != null) {
            result.append (" as something()*");
        }
        return result.toString ();
    }
}
