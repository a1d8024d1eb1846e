/*
 * Node test matching a local name in any namespace, held as an ExpandedName whose namespace part
 * is "*". Each method asks the context's input type to apply this name test, then narrows or
 * asserts the outcome, and wraps it in a new context from the shared context factory. When nothing
 * matches, type resolution falls back to an any-item sequence and may report an error.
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
import com.tibco.xml.xquery.expr.ErrorSource;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.TextExpr;
import com.tibco.xml.xquery.focus.ContextFactories;

/**
 * Name test of the form *:NCName, matching the given local name in any namespace.
 */
final class LocalWildcardNameTest extends NodeTestExpression implements TextExpr {

    /**
     * Namespace is always "*" because both the constructor and setText rebuild it, so only the
     * local name varies.
     */
    private ExpandedName expandedName;


    public int getWeight() {
        return 93;
    }

    public String getText() {
        return expandedName.getLocalName();
    }

    /**
     * The argument becomes the new local name, and the namespace stays "*".
     */
    public void setText(String prefix) {
        this.expandedName = ExpandedName.makeName("*", prefix);
    }

    public LocalWildcardNameTest(String localName) {
        this.expandedName = ExpandedName.makeName("*", localName);
    }

    /**
     * Returns the input type filtered by the name test. An empty match goes through the fallbacks
     * below and ends in an any-item sequence.
     */
    public SmSequenceType resolveType(ExprContext2 cx2, ExprEnvironment env) {
        SmSequenceType result = cx2.getInputType().nameTest(expandedName);
        if (SequenceTypes.isEmptySequence(result)) {
            // When types are recorded, retries with a name rebuilt from the local name. A
            // non-empty match records the namespace of its prime item's name, if there is one, and
            // is returned.
            if (env.isRecordTypes()) {
                ExpandedName other = ExpandedName.makeName("*", expandedName.getLocalName());
                SmSequenceType oresult = cx2.getInputType().nameTest(other);
                if (!SequenceTypes.isEmptySequence(oresult)) {
                    ExpandedName rname = oresult.prime().getName();
                    if (rname != null) env.recordName(this, rname.getNamespaceURI());
                    return oresult;
                }
            }
            ErrorSource src = null;
            // In checked mode with the unique flag, a rebuilt-name match is accepted only when
            // both the test's and the match's namespace URIs count as no-namespace. Otherwise
            // XPath100021Error is added.
            if (env.getFlags().isChecked()) {
                if (env.getFlags().isUnique()) {
                    ExpandedName other = ExpandedName.makeName("*", expandedName.getLocalName());
                    SmSequenceType oresult = cx2.getInputType().nameTest(other);
                    if (!SequenceTypes.isEmptySequence(oresult)) {
                        ExpandedName rname = oresult.prime().getName();
                        if (NoNamespace.isNoNamespaceURI(expandedName.getNamespaceURI()) &&
                                NoNamespace.isNoNamespaceURI(rname.getNamespaceURI())) {
                            return oresult;
                         }
                    }
                }
                ExprException2 error = new XPath100021Error(expandedName, this);
                error.setSource(src);
                env.addError(error);
            }
            // Reached after an error is reported or in unchecked mode, so callers still get a type
            // to continue with.
            return StandardSequenceTypes.anyItemSequence;
        }
        else return result;
    }

    /**
     * When multiple is set, the result is at least one of the matched type. Otherwise the matched
     * type gets cardinality NONE and is then simplified.
     */
    public ExprContext2 atomize(ExprContext2 context, boolean multiple) {
        SmSequenceType result = null;
        if (multiple) {
            SmSequenceType elements = context.getInputType().nameTest(expandedName);
            result = SequenceTypes.makeAtLeastOne(elements);
        } else {
            SmSequenceType elements = context.getInputType().nameTest(expandedName);
            result = SequenceTypeFactory.occurrenceType(elements, SmCardinality.NONE);
            result = result.simplify(false);
        }
        return ContextFactories.getFactory().createContext(result, context);
    }

    /**
     * Narrows the input by the name test against result. A null cardinality keeps that narrowed
     * type, EXACTLY_ONE uses result without its occurrence, and any other cardinality is reapplied
     * to the stripped type.
     */
    public ExprContext2 assertWithType(ExprContext2 context, SmSequenceType result, SmCardinality cardinality) {

        SmSequenceType contextItem = context.getInputType().assertNameTest(expandedName, result);
        if (cardinality != null) {
            SmSequenceType ires = SequenceTypes.stripOccurrence(result);
            if (cardinality.equals(SmCardinality.EXACTLY_ONE)) {
                contextItem = ires;
            } else {
                contextItem = SequenceTypeFactory.occurrenceType(ires, cardinality);
            }
        }
        return ContextFactories.getFactory().createContext(contextItem, context);
    }

    /**
     * The typed value comes from resolving the element type for this name against the input type,
     * through the context's component provider.
     */
    public ExprContext2 typedValueOf(ExprContext2 context) {
        SmSequenceType result = SequenceTypes.resolveElementType(
            expandedName,
            context.getInputType(),
                context.getComponentProvider());
        return ContextFactories.getFactory().createContext(result, context);
    }

    /**
     * Asserts the typed value on the matched type first, then feeds that into assertNameTest, so
     * the input is narrowed using the asserted content.
     */
    public ExprContext2 assertTypedValue4(ExprContext2 context, SmSequenceType resultAST) {
        SmSequenceType other = context.getInputType().nameTest(expandedName);
        SmSequenceType oresult = other.assertTypedValue(resultAST);

        SmSequenceType contextItem = context.getInputType().assertNameTest(expandedName, oresult);
        return ContextFactories.getFactory().createContext(contextItem, context);
    }

}
