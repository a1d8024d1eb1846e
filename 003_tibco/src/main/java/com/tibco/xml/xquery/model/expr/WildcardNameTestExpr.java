/*
 * Types a name test that matches any name, using a fixed name whose namespace and local name are
 * both "*". evalType asks the focus type for what the name test selects. When nothing matches, it
 * retries a lookup and, depending on the typecheck options, records a namespace resolution,
 * accepts the match silently or reports a no-matching message, falling back to the previous-error
 * type. The assert methods narrow the focus type: assertBooleanValue for a non-empty or empty
 * result, assertEvaluatesTo and assertTypedValueEvaluatesTo for a required type, and assertMatch
 * for the element in context. Each builds its new context with createWithNewFocus over the
 * incoming context.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.exceptions.QmExprExceptionNoMatching;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmWildcardNameTestExpr;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

/**
 * Name test with a wildcard for both the namespace and the local name.
 */
final class WildcardNameTestExpr extends AbstractNodeTestExpr implements QmWildcardNameTestExpr {

    /**
     * Built once per instance and used by every method here, so all of them test against the same
     * pattern.
     */
    private final ExpandedName wildcardName = ExpandedName.makeName("*", "*"); //$NON-NLS-1$ //$NON-NLS-2$

    public WildcardNameTestExpr() {
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#evalType(com.tibco.xml.xquery.model.QmExprContext, QmEvalTypeInfo)
     */
    public SmSequenceType evalType(final QmExprContext context, final QmEvalTypeInfo typecheckInfo) {

        final SmSequenceType contextItemType = context.getFocusType();
        // A void type from nameTest means the focus has nothing this test selects.
        SmSequenceType type = contextItemType.nameTest(this.wildcardName);

        // Only a void result goes into recovery; any other result is returned directly.
        if (SmSequenceTypeSupport.isVoid(type)) {
            /*
             * Error recovery: look for the local name in any namespace.
             */
            if (typecheckInfo.isRecordingNamespaceResolutions()) {
                final ExpandedName anyNameInExpectedNamespace = ExpandedName.makeName("*", this.wildcardName.getLocalName());
                type = context.getFocusType().nameTest(anyNameInExpectedNamespace);

                if (!SmSequenceTypeSupport.isVoid(type)) {
                    // We found an alternate name in another namespace which might resolve the problem.
                    // Find the actual type
                    final SmSequenceType itemType = type.prime();
                    final ExpandedName realName = itemType.getName();

                    // The item type may be unnamed; then no resolution is recorded, but the
                    // retried type is still returned.
                    if (realName != null) {
                        typecheckInfo.recordNamespaceResolution(this, realName.getNamespaceURI());
                    }
                    return type;
                }
            }

            QmExprExceptionNoMatching ex;

            // Messages are produced only when input data checking is on; with it off, a void match
            // quietly yields the previous-error type.
            if (typecheckInfo.getCheckArguments().getInputDataChecking()) {
                // Accept a match in another namespace when both names have no namespace.
                if (typecheckInfo.getCheckArguments().getCheckForNameTestRenameNamespace()) {
                    final ExpandedName anyNameInExpectedNamespace = ExpandedName.makeName("*", this.wildcardName
                            .getLocalName());
                    type = context.getFocusType().nameTest(anyNameInExpectedNamespace);

                    if (!SmSequenceTypeSupport.isVoid(type)) {
                        // We found an alternate name in another namespace which might resolve the problem.
                        // Find the actual type
                        final SmSequenceType itemType = type.prime();
                        final ExpandedName realName = itemType.getName();
                        if (NoNamespace.isNoNamespaceURI(this.wildcardName.getNamespaceURI())
                                && NoNamespace.isNoNamespaceURI(realName.getNamespaceURI())) {
                            return type;
                        }
                    }
                }

                ex = new QmExprExceptionNoMatching(this.wildcardName, this);
                // The message is reported without a fix.
                ex.setFixMutator(null);
                typecheckInfo.addMessage(ex);
            }

            // Both the reported and the silent failure cases end with the previous-error type.
            return SMDT.PREVIOUS_ERROR;
        } else {
            return type;
        }
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#assertBooleanValue(com.tibco.xml.xquery.model.QmExprContext, boolean)
     */
    public QmExprContext assertBooleanValue(final QmExprContext context, final boolean assertTrue) {
        SmSequenceType newFocusType;
        // assertTrue means the test is known to select something, so the selected type is made
        // item-required; e.g. a selection typed as element? narrows to element.
        if (assertTrue) {
            // not empty
            final SmSequenceType contextNodeType = SmSequenceTypeSupport.createWithItemRequired(context.getFocusType()
                    .nameTest(this.wildcardName));
            newFocusType = contextNodeType;
        } else {
            // empty; remove all nodes with name test
            newFocusType = context.getFocusType().nameTest(this.wildcardName);
            // Repeating with cardinality NONE and simplifying leaves an empty type as the new
            // focus.
            newFocusType = SmSequenceTypeFactory.createRepeats(newFocusType, SmCardinality.NONE).simplify(false);
        }
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(newFocusType, context);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#assertEvaluatesTo(com.tibco.xml.xquery.model.QmExprContext, com.tibco.xml.schema.SmSequenceType, com.tibco.xml.schema.SmCardinality)
     */
    public QmExprContext assertEvaluatesTo(final QmExprContext context, final SmSequenceType requiredType,
            final SmCardinality appearance) {

        // The type from assertNameTest is used only when appearance is null.
        final SmSequenceType contextItemType = context.getFocusType().assertNameTest(this.wildcardName, requiredType);

        SmSequenceType newContextItemType;
        // With an appearance, the required type's own occurrence is replaced. EXACTLY_ONE keeps
        // the bare type, and any other appearance repeats it; e.g. required element+ with a
        // zero-or-more appearance becomes element*.
        if (appearance != null) {
            final SmSequenceType strippedRequiredType = SmSequenceTypeSupport.stripOccurs(requiredType);
            if (appearance.equals(SmCardinality.EXACTLY_ONE)) {
                newContextItemType = strippedRequiredType;
            } else {
                newContextItemType = SmSequenceTypeFactory.createRepeats(strippedRequiredType, appearance);
            }
        } else {
            // RelativePathExpr passes null for its left step, so in a path this branch keeps the
            // asserted type.
            newContextItemType = contextItemType;
        }

        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(newContextItemType, context);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExpr#assertMatch(com.tibco.xml.xquery.model.QmExprContext)
     */
    public QmExprContext assertMatch(final QmExprContext context) {
        // The new focus comes from getElementInContext given this test's name, the focus type and
        // the in-scope schema components.
        final SmSequenceType newContextItemType = SmSequenceTypeSupport.getElementInContext(this.wildcardName, context
                .getFocusType(), context.getInScopeSchemaComponents());
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(newContextItemType, context);
    }

    /**
     * Two steps: the typed value of the selected type is narrowed to requiredType. That narrowed
     * item type is then asserted back into the original focus through assertNameTest to give the
     * new focus.
     */
    public QmExprContext assertTypedValueEvaluatesTo(final QmExprContext context, final SmSequenceType requiredType) {
        final SmSequenceType newContextItemType = context.getFocusType().nameTest(this.wildcardName).assertTypedValue(
                requiredType);
        final SmSequenceType newContextType = context.getFocusType().assertNameTest(this.wildcardName, newContextItemType);
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(newContextType, context);
    }

    public int getKindId() {
        return 93;
    }

}
