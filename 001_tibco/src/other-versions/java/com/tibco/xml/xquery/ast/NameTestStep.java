/*
 * Forms a path step that tests for one expanded name and works out static types and contexts from
 * the input context's type. nameStepType runs the name test. When nothing matches, it may retry
 * with "*" as the namespace when the environment records types, recording the namespace it found;
 * otherwise it may report an XPath100021Error, possibly carrying a NamespaceMismatch as its
 * source, and falls back to the any-item sequence. The other methods wrap name-test, assertion or
 * element-resolution types in new contexts built by the shared context factory. The name can be
 * changed by setName and is read on each call.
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
import com.tibco.xml.xquery.expr.NameStep;
import com.tibco.xml.xquery.focus.ContextFactories;

final class NameTestStep extends AbstractStep implements NameStep {
	private ExpandedName name;

	/** {@inheritDoc} */
	public int getKind() {
		return 93;
	}

	/**
     * @return Returns the name.
     */
    public ExpandedName getName18() {
        return this.name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(ExpandedName name) {
        this.name = name;
    }

    public NameTestStep(ExpandedName name) {
        this.name = name;
    }

	/** {@inheritDoc} */
	public SmSequenceType nameStepType(ExprContext2 inputContext,
			ExprEnvironment env) {
		// First try: the exact name, namespace included.
		SmSequenceType ret = inputContext.getInputType().nameTest(this.name);
		if (SequenceTypes.isEmptySequence(ret)) {
            // no match: retry with the local name in any namespace
            if (env.isRecordTypes()) {
                // Retry with "*" as the namespace and the same local name. For example, testing
                // {urn:a}item against input that holds {urn:b}item matches here and records urn:b
                // for this step.
                ExpandedName testName = ExpandedName.makeName( "*", name.getLocalName());
                ret = inputContext.getInputType().nameTest(testName);
                if (!SequenceTypes.isEmptySequence(ret)) {
                    ExpandedName retName = ret.prime().getName();
                    // If the matched type has no name, nothing is recorded, but the wildcard
                    // result is still returned.
                    if (retName != null) {
                        env.recordName( this, retName.getNamespaceURI());
                    }
                    return ret;
                }
            }

            // Stays null unless a namespace suggestion is found; the error below is reported
            // either way.
            NamespaceMismatch rex = null;
            if (env.getFlags().isReportingErrors()) {
                // The suggestion lookup runs only when errors are both reported and namespace
                // suggestions are enabled.
                if (env.getFlags().isSuggestingNamespaces()) {
                    ExpandedName testName = ExpandedName.makeName("*",
                            this.name.getLocalName());
                    ret = inputContext.getInputType().nameTest(testName);
                    if (!SequenceTypes.isEmptySequence(ret)) {
                        ExpandedName retName = ret.prime().getName();
                        // When the requested name and the found name are both in no namespace, the
                        // wildcard result is returned and no error is added.
                        if (retName != null
                                && NoNamespace.isNoNamespaceURI(this.name
                                .getNamespaceURI())
                                && NoNamespace.isNoNamespaceURI(retName
                                        .getNamespaceURI()))

                        {
                            return ret;
                        }

                        if (retName != null) {
                            rex = new NamespaceMismatch( this, this.name.getNamespaceURI(), retName
                                    .getNamespaceURI());
                        }
                    }
                }

                // The error is added whenever reporting is on, with rex as its source, which may
                // be null.
                ExprException2 exception = new XPath100021Error( this.name, this);
                exception.setSource(rex);
                env.addError(exception);
            }
            // Any failed match without a recovered result ends here, whether or not an error was
            // added, so type resolution can go on with a permissive type.
            return StandardSequenceTypes.anyItemSequence;
        }

		return ret;
	}

	/** {@inheritDoc} */
	public ExprContext2 nameStepValue(ExprContext2 inputContext, boolean required) {
		SmSequenceType outputType;
		if(required) {
			// A required step forces the name-test type to at least one occurrence.
			outputType = SequenceTypes.makeAtLeastOne(inputContext.getInputType().nameTest(this.name));
		} else {
			SmSequenceType baseType = inputContext.getInputType().nameTest(this.name);

			SmCardinality cc = SmCardinality.NONE;
			// simplify here
			 outputType = SequenceTypeFactory.occurrenceType(baseType, cc).simplify(false);
		}
		// The output type is wrapped in a new context linked to the input context.
		return ContextFactories.getFactory().createContext(outputType, inputContext);
	}

	/** {@inheritDoc} */
	public ExprContext2 assertNameStep(ExprContext2 inputContext, SmSequenceType type, SmCardinality cardinality) {
		SmSequenceType namedType;
		namedType = inputContext.getInputType().assertNameTest(this.name, type);
		SmSequenceType outputType;
		if(cardinality != null) {
			// With a cardinality given, the output is built from the asserted type with its
			// occurrence stripped, not from namedType.
			SmSequenceType baseType = SequenceTypes.stripOccurrence(type);
			// EXACTLY_ONE keeps the bare type; any other cardinality, such as REPEATING, is
			// applied to it.
			if(cardinality.equals(SmCardinality.EXACTLY_ONE)) {
				outputType = baseType;
			} else {
				outputType = SequenceTypeFactory.occurrenceType(baseType, cardinality);
			}
		} else {
			// Only when no cardinality is given does the result of asserting the name test become
			// the output.
			outputType = namedType;
		}

		return ContextFactories.getFactory().createContext(outputType, inputContext);
	}

	/** {@inheritDoc} */
    public ExprContext2 nameStepMatch(ExprContext2 inputContext) {
        // Resolves the element type by name through the context's component provider, rather than
        // through nameTest on the input type.
        SmSequenceType type = SequenceTypes.resolveElementType(this.name, inputContext.getInputType(), inputContext.getComponentProvider());

        return ContextFactories.getFactory().createContext(type, inputContext);
    }

	/** {@inheritDoc} */
	public ExprContext2 assertNameStepValue(ExprContext2 inputContext, SmSequenceType assertType) {
		// The order matters: take the named subtype, assert its typed value, and then apply that
		// asserted type back to the input under the same name.
		SmSequenceType subType = inputContext.getInputType().nameTest(this.name);
		SmSequenceType asType = subType.assertTypedValue(assertType);
		SmSequenceType outputType = inputContext.getInputType().assertNameTest(this.name, asType);
		return ContextFactories.getFactory().createContext(outputType, inputContext);
	}

}
