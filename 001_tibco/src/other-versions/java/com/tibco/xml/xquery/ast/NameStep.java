/*
 * Computes static types for a name-test step against the context's input type, using a name whose
 * namespace is "*". Resolution tests the name, may fall back to a local-name match, and otherwise
 * reports an unknown-name error and yields anyItemSequence. The other methods each build a new
 * context from the shared factory, narrowing the input type for atomization, type and cardinality
 * assertions, element lookup or typed-value checks.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.xquery.error.XPath100021Error;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.NameStepExpr;
import com.tibco.xml.xquery.focus.ContextFactories;

final class NameStep extends NameTestBase implements NameStepExpr {

	public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
		SmSequenceType typedValue = context.getInputType().nameTest(name);
		// Only an empty name-test result triggers the fallbacks and the error; any other result is
		// returned unchanged at the end.
		if (SequenceTypes.isEmptySequence(typedValue)) {
			FrameList list = null;

			// In type-recording mode a non-empty local-name match is accepted without error. The
			// namespace of the prime type's name, when present, is recorded for this node.
			if (env.isRecordTypes()) {
				ExpandedName altName = ExpandedName.makeName("*", name.getLocalName());
				SmSequenceType altTypedValue = context.getInputType().nameTest(altName);
				if (!SequenceTypes.isEmptySequence(altTypedValue)) {
					ExpandedName actualName = altTypedValue.prime().getName();
					if (actualName != null) {
						env.recordName(this, actualName.getNamespaceURI());
					}
					return altTypedValue;
				}
			}

			// With name checking off, an unmatched name adds no error and the step simply yields
			// anyItemSequence.
			if (env.getFlags().isNameCheckEnabled()) {

				if (env.getFlags().isNamespaceFallbackEnabled()) {
					//  Do the same thing again, but allow for the wrong namespace rather than absent
					ExpandedName altName = ExpandedName.makeName("*", name.getLocalName());
					SmSequenceType altTypedValue = context.getInputType().nameTest(altName);
					if (!SequenceTypes.isEmptySequence(altTypedValue)) {
						ExpandedName actualName = altTypedValue.prime().getName();
						// This leaves the case where we couldn't match a namespace (else we wouldn't be here)
						// which is likely the more usual case
						if (actualName != null && NoNamespace.isNoNamespaceURI(name.getNamespaceURI()) && NoNamespace.isNoNamespaceURI(actualName
								.getNamespaceURI())) {
							// As far as we can tell this name is unused in the source document
							return altTypedValue;
						}
						// This is the wrong namespace case
						if (actualName != null) {
							// Wrong-namespace case: the requested and the found namespace URIs are
							// kept as the error's source.
							list = new FrameList(this, name.getNamespaceURI(), actualName.getNamespaceURI());
						}
					}
				}
				// Reached both when the fallback found nothing and when a match was rejected; list
				// stays null unless the wrong-namespace branch set it.
				ExprException2 err = new XPath100021Error(name, this);
				err.setSource(list);
				env.addError(err);
			}

			return StandardSequenceTypes.anyItemSequence;
		}
		return typedValue;
	}

	public ExprContext2 atomize(ExprContext2 context, boolean typed) {
		// Typed atomization forces the matched type to at least one occurrence. Untyped
		// atomization wraps it with cardinality NONE and then calls simplify(false).
		if (typed) {
			SmSequenceType opType = context.getInputType().nameTest(name);
			opType = SequenceTypes.makeAtLeastOne(opType);
			ExprContext2 atomize = ContextFactories.getFactory().createContext(opType, context);
			return atomize;
		}
		else {
			SmSequenceType opType = SequenceTypeFactory.occurrenceType(context.getInputType().nameTest(name),
					SmCardinality.NONE).simplify(false);
			ExprContext2 num = ContextFactories.getFactory().createContext(opType, context);
			return num;
		}
	}

	/**
	 * assertNameTest always runs, but its result is used only when cardinality is null. With
	 * EXACTLY_ONE the result is singleType stripped of its occurrence. Any other cardinality gives
	 * occurrenceType(stripped type, cardinality).
	 */
	public ExprContext2 assertNamedType(ExprContext2 context, SmSequenceType singleType, SmCardinality cardinality) {
		SmSequenceType opType = context.getInputType().assertNameTest(name, singleType);
		SmSequenceType resultType;
		if (cardinality != null) {
			singleType = SequenceTypes.stripOccurrence(singleType);
			if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
				resultType = singleType;
			}
			else {
				resultType = SequenceTypeFactory.occurrenceType(singleType, cardinality);
			}
		}
		else {
			resultType = opType;
		}
		ExprContext2 out = ContextFactories.getFactory().createContext(resultType, context);
		return out;
	}

	public ExprContext2 typeOfName(ExprContext2 context) {
		SmSequenceType resultType = SequenceTypes.resolveElementType(name, context.getInputType(), context
				.getComponentProvider());
		ExprContext2 out = ContextFactories.getFactory().createContext(resultType, context);
		return out;
	}

	/**
	 * The matched content is first narrowed to targetType, then asserted for the name on the full
	 * input type. That full narrowed input type, not the content type, goes into the new context.
	 */
	public ExprContext2 assertTypedValue(ExprContext2 context, SmSequenceType targetType) {
		SmSequenceType contentType = context.getInputType().nameTest(name);
		contentType = contentType.assertTypedValue(targetType);
		SmSequenceType inputType = context.getInputType().assertNameTest(name, contentType);
		ExprContext2 out = ContextFactories.getFactory().createContext(inputType, context);
		return out;
	}

    public int getWeight(){
        return 93;
    }

	private ExpandedName name;

	public String getNamespaceURI() {
		return name.getNamespaceURI();
	}

	/**
	 * Both the constructor and setName rebuild the name with namespace "*", so only the local part
	 * given by the caller is kept.
	 */
	public NameStep(String name) {
		this.name = ExpandedName.makeName("*", name);
	}

	public void setName(String name) {
		this.name = ExpandedName.makeName("*", name);
	}

}
