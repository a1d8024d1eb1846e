/*
 * Narrows the static type that an ExprContext2 records for one variable, identified by its
 * TextSpan, to a named schema type, a named element, or, for any other kind, a named group. coerce
 * looks up the variable's current sequence type, resolves the name according to kind, strips
 * wrappers, optionally wraps the result in a document type, and returns the context produced by
 * the variable's restrictType with the stored cardinality. findMismatch runs the matching check
 * and returns an XPath100110Error when the named type or element cannot fit the term the variable
 * currently holds. Both leave the context unchanged, or return no error, when the name's local
 * part is empty.
 */
package com.tibco.xml.xquery.coercion;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.xquery.XQueryNode;
import com.tibco.xml.xquery.error.XPath100110Error;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.TextSpan;
import com.tibco.xml.xquery.expr.variable.VariableTypeInfo;
import com.tibco.xml.xquery.expr.variable.VariableTypes;

public class Coercion {

    /**
     * Kind codes: TYPE resolves the name with getType and assertType, ELEMENT uses
     * resolveElementType, and ATTRIBUTE or any other value falls through to the getGroupType
     * branch.
     */
    public static final int TYPE = 0;

    public static final int ELEMENT = 1;
   
    public static final int ATTRIBUTE = 2;
    
	private final TextSpan variable;

	private final ExpandedName name;
	
	private final int kind;

	/**
	 * May be null, because the three-argument constructor passes null; it is handed unchanged to
	 * restrictType.
	 */
	private final SmCardinality cardinality;

	public TextSpan getVariable() {
		return variable;
	}

	public ExpandedName getName() {
		return name;
	}

    public int getKind () {
        return kind;
    }

	public SmCardinality getCardinality () {
		return this.cardinality;
	}

	public ExprContext2 coerce (ExprContext2 context) {
		return coerce (context, false);
	}

	/**
	 * With direct true the narrowed type is wrapped in a document type, so the variable is treated
	 * as holding documents that contain the matched nodes.
	 */
	public ExprContext2 coerce (ExprContext2 context, boolean direct) {

        // Get the current type of the variable

        VariableTypeInfo original = VariableTypes.lookup (variable, context);
		SmSequenceType sequenceType = original.sequenceType;

		// A variable whose type is already an error sequence is left alone, so no narrowing is
		// stacked on a failed type.
		if (SequenceTypes.isErrorSequence(sequenceType)) {
			return context;
		}

		if ((name==null) || (name!=null&&name.getLocalName().length() == 0)) {
            return context;
        }
        SmSequenceType type = sequenceType;
        if (this.kind == TYPE) {
            try {
                // A type name that cannot be found leaves the context unchanged here, whereas a
                // missing group name in the last branch throws RuntimeWrapException.
                type = sequenceType.assertType (context.getComponentProvider ().getType (name));
            } catch (SmGlobalComponentNotFoundException e) {
                return context;
            }
        } else if (this.kind == ELEMENT) {
            type = SequenceTypes.resolveElementType(name, sequenceType, context.getComponentProvider ());
        } else {
            try {
                type = SequenceTypes.getGroupType (name, context.getComponentProvider ());
            } catch (SmGlobalComponentNotFoundException e) {
                throw new RuntimeWrapException (e);
            }
        }
        // Wrappers are stripped first, so in direct mode the document wraps the bare type rather
        // than an existing wrapper.
        type = SequenceTypes.stripWrappers (type);
        if (direct) {
            type = SequenceTypeFactory.documentType (type);
        }
        // Callers must continue with the returned context; the one passed in is not the narrowed
        // one.
        return variable.restrictType (context, type, this.cardinality);
	}

	/**
	 * Returns the first problem found, or null. A null similar node throws NullPointerException
	 * before any lookup is done.
	 */
	public ExprException2 findMismatch (ExprContext2 context, XQueryNode similar) {
		if (similar == null) {
			throw new NullPointerException ();
		}

        // Extract the current type of the variable.

        VariableTypeInfo original = VariableTypes.lookup (variable, context);
        SmSequenceType sequenceType = original.sequenceType;

        // Errors already recorded for the variable take precedence, and only the first of them is
        // returned.
        if (original.errors.size() > 0) {
            return original.errors.toArray()[0];
        }
        if ((name == null) || (name.getLocalName().length() == 0)) {
            return null;
        }

		if (this.kind == TYPE) {
		    try {
                SmType desiredType = context.getComponentProvider ().getType (name);
                // Only an element term is checked here; any other term shape leads to a null
                // result.
                SmParticleTerm term = sequenceType.prime().getParticleTerm();
                if (term instanceof SmElement) {
                    SmType elementType = ((SmElement)term).getType ();
                    // An element with no type is not checked; otherwise the desired type must
                    // equal or derive from the element's type.
                    if ((elementType != null) && (! SmSupport.isEqualOrDerived (desiredType, elementType))) {
                        return new XPath100110Error (desiredType.getExpandedName (), variable);
                    }
                }
            } catch (SmGlobalComponentNotFoundException e) {
                throw new UnsupportedOperationException("TODO");
            }
		}
		else if (this.kind == ELEMENT) {
		    try {
                SmElement desiredElement = context.getComponentProvider ().getElement (name);
                SmParticleTerm term = sequenceType.prime().getParticleTerm();
                if (term instanceof SmElement) {
                    // The named element must be able to substitute for the element the variable
                    // currently holds.
                    if (! SmSupport.substitutesFor (desiredElement, (SmElement)term)) {
                        return new XPath100110Error (desiredElement.getExpandedName (), variable);
                    }
                }
                if (term instanceof SmWildcard) {
                    // For a wildcard term, the wildcard must accept the named element's namespace.
                    if (! SmSupport.matches ((SmWildcard)term, desiredElement.getNamespace ())) {
                        return new XPath100110Error (desiredElement.getExpandedName (), variable);
                    }
                }
            } catch (SmGlobalComponentNotFoundException e) {
                throw new UnsupportedOperationException("TODO");
            }
		}
		return null;
	}

	public String toString () {
		StringBuffer buffer = new StringBuffer ();
		buffer.append ("Coerce: ");
		buffer.append (variable);
		buffer.append (" type ");
		// The kind is printed as its integer code, for example "type 1" for ELEMENT.
		buffer.append (this.kind);
		buffer.append (" name ");
		buffer.append (name);
		return buffer.toString ();
	}
    
    public Coercion(TextSpan variable, ExpandedName name, int kind) {
    	this (variable, name, kind, null);
    }

    /**
     * A null variable or name throws NullPointerException, while cardinality may be null.
     */
    public Coercion(TextSpan variable, ExpandedName name, int kind, SmCardinality cardinality) {
        super ();
        if ((variable == null) || (name == null)) {
            throw new NullPointerException ();
        }
        this.variable = variable;
        this.name = name;
        this.kind = kind;
        this.cardinality = cardinality;
    }
}
