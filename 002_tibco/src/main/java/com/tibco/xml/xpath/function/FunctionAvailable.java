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
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.AtomizeFn;
import com.tibco.xml.xquery.impl.CoerceToString;

/**
 * Tests whether a function, given as a QName or as a lexical name, is available.
 */
class FunctionAvailable extends FunctionCallBase {
	
	/**
	 * Instances are created only through the constructor returned by createConstructor().
	 */
	private FunctionAvailable(ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new FunctionAvailable(functionName, arguments);
			}
			
		};
	}

	/**
	 *
	 * @param focus is the ExprFocus in force.
	 * @return the XmlSequence result of this operation.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Exactly one argument is accepted; any other count fails before the argument is
		// evaluated.
		if (arguments.length==1) {

			final XmlSequence args;
			try {
				// Argument failures are rethrown with argument index 0 and this function's name.
				args = arguments[0].execute(focus, context);
			} catch (final ExprException ee) {
				throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ee);
			}

			// An empty argument yields an empty sequence, not false.
			if (args.isEmpty()) {
				return ItemSequence.EMPTY;
			}
			
			// Optimise for the common case of a singleton QName.
			if (args.isSingleton()) {
				
				// Only a singleton is atomized here; longer sequences go straight to string
				// coercion.
				final XmlTypedValue typedValue = AtomizeFn.evaluate(args, context.getLoadConfig(), context.isLegacyMode());
				final int tvSize = typedValue.size();
				
				if (0 == tvSize) {
					// argument is an empty sequence.
					return ItemSequence.EMPTY;
				} else if (1 == tvSize) {
					final XmlAtomicValue value = typedValue.getAtom(0);
					final XmlUberType uT = value.getUberType(); 
					
					// A value that is a QName, or derived from one, is resolved by its own cast
					// rather than re-parsed as text.
					if (UT.QNAME == uT || uT.isA(UT.QNAME)) {
						try {
							final ExpandedName qName = value.castAsQName(context);
							// The -1 arity argument is the same one the string path passes.
							final boolean isFunctionAvailable = context.isFunctionAvailable(qName, -1);
							return isFunctionAvailable ? XsBoolean.TRUE : XsBoolean.FALSE;
						} catch (final XmlAtomicValueCastException pnfe) {
							throw new FunctionCallExceptionIllegalArgument(functionName, pnfe);
						}
					}
				}
			}
			
			// Non-QName singletons and multi-item sequences reach here and are looked up by their
			// string form, with the prefix resolved against the context.
			return isAvailable(CoerceToString.evaluate(args, context, context.getLoadConfig()), context);

		} else {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}
	}

	/**
	 * @param qName the qName.
	 * @param mc the context.
	 * @return the XsBoolean result of this operation.
	 * @throws ExprException 
	 */
	private static XsBoolean isAvailable(String qName, ExprContext mc) throws ExprException {
		// Parses a lexical name, resolves its prefix and asks the context whether the function
		// exists.
		final ExpandedName qname;

		try {
			// The context must also be a SerializationContext; otherwise this cast throws
			// ClassCastException.
			qname = toExpandedName(qName, (SerializationContext) mc);
		} catch (final PrefixToNamespaceResolver.PrefixNotFoundException e) {
			// An unbound prefix becomes a checked ExprException.
			throw new ExprException(e);
		}
		
		return mc.isFunctionAvailable(qname, -1) ? XsBoolean.TRUE : XsBoolean.FALSE;		
	}
	
	/**
	 * @param qName the qName.
	 * @param proc the proc.
	 * @return the ExpandedName result of this operation.
	 * @throws com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException 
	 */
	private static ExpandedName toExpandedName(String qName, SerializationContext proc) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return ExpandedName.makeName(resolveNamespace(qName, proc), QName.getLocalName(qName));
	}

	/**
	 * @param qName the qName.
	 * @param proc the proc.
	 * @return the String result of this operation.
	 * @throws com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException 
	 */
	private static String resolveNamespace(String qName, SerializationContext proc) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// Maps the prefix of a lexical name to a namespace URI.
		final String pfx = QName.getPrefix(qName);
		        
        // An unprefixed name takes the default namespace for function names, not the default
        // element namespace.
        if ("".equals(pfx)) {
            return proc.getDefaultNamespaceForFunctionNames();
        }

        final String result = proc.getURI(pfx);
        
        if (result != null) {
            // A prefix bound to the empty URI is mapped to NoNamespace.URI.
            if( result.length() == 0) {
               return NoNamespace.URI;
            }
            return result;
        }
        // Reached only when the prefix has no binding.
        throw new PrefixToNamespaceResolver.PrefixNotFoundException(pfx);
    }

}
