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
import com.tibco.xml.xquery.model.QmLocalNameTestExpr;
import com.tibco.xml.xquery.model.QmMutator;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

/**
 * Matches a local name in any namespace: the stored name always has "*" as its namespace.
 */
final class LocalNameTestExpr extends AbstractNodeTestExpr implements QmLocalNameTestExpr {
    private ExpandedName name;

    public LocalNameTestExpr(String localName) {
        this.name = ExpandedName.makeName("*", localName);
    }

    public String getName() {
        return name.getLocalName();
    }
    
    public void setName(String localName) {
        // The name test has the token form *:localname.
        this.name = ExpandedName.makeName("*", localName);
    }

    /**
     * Process a Local Name Test in a path expression.
     * Static type analysis has Operator Return answer: "Item, if focus has a
     * matching element in its content model"
     */
    @Override
    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalTypeInfo) {
        // Operator Argument: focus context
        SmSequenceType inputFocusType = context.getFocusType();

        // Search in inputfocus for *:localName
        SmSequenceType st = inputFocusType.nameTest(name);
        // A void result means nothing in the focus matches the name.
        if (SmSequenceTypeSupport.isVoid(st)) {
            if (evalTypeInfo.isRecordingNamespaceResolutions()) {
                // Create a new wildcard name test and try again.
                ExpandedName wNameTest = ExpandedName.makeName("*", name.getLocalName());
                st = inputFocusType.nameTest(wNameTest);
                if (!SmSequenceTypeSupport.isVoid(st)) {
                    // Found a resolution for this name test.
                    ExpandedName resNSName = st.prime().getName();
                    // A match whose prime type has no name records no resolution, but the match is
                    // still returned.
                    if (resNSName != null) {
                        evalTypeInfo.recordNamespaceResolution(this, resNSName.getNamespaceURI());
                    }
                    return st;
                }
            }

            QmMutator mutator = null;
            // With input data checking off, no message is added and the result is only the error
            // marker.
            if (evalTypeInfo.getCheckArguments().getInputDataChecking()) {
                // See if there is a name test resolution when the 2 name tests
                // become identical after namespace renaming.
                if (evalTypeInfo.getCheckArguments().getCheckForNameTestRenameNamespace()) {
                    ExpandedName wNameTest = ExpandedName.makeName("*", name.getLocalName());
                    st = inputFocusType.nameTest(wNameTest);
                    if (!SmSequenceTypeSupport.isVoid(st)) {
                        // Found a resolution for this name test.
                        ExpandedName resNSName = st.prime().getName();
                        // This match counts only when both the test and the found name are in no
                        // namespace; otherwise the name is reported as unmatched.
                        if (    NoNamespace.isNoNamespaceURI(name.getNamespaceURI()) &&
                                NoNamespace.isNoNamespaceURI(resNSName.getNamespaceURI())) {
                            return st;
                        }
                    }
                }

                // Report the unmatched name test, without a fix.
                QmExprExceptionNoMatching ex = new QmExprExceptionNoMatching(name, this);
                ex.setFixMutator(mutator);
                evalTypeInfo.addMessage(ex);
            }
            
            // The marker tells enclosing expressions that the error was already reported.
            return SMDT.PREVIOUS_ERROR;
        }
        else {
            // We found a name test
            return st;
        }
    }

    @Override
    public QmExprContext assertBooleanValue(QmExprContext context, boolean booleanValue) {
        // True means at least one matching item must exist in the new focus.
        if (booleanValue) {
            SmSequenceType nt = context.getFocusType();
            
            // "A name test is true, if nametest exists in current focus"
        
            // Search in focus for nametest
            nt = nt.nameTest(name);
        
            // Assert if found   
            nt = SmSequenceTypeSupport.createWithItemRequired(nt);
            return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(nt, context);
        }
        else { // !booleanValue
            SmSequenceType nt = context.getFocusType();
            nt = nt.nameTest(name);    
        
            // "else assert that it doesnt exist"
            nt = SmSequenceTypeFactory.createRepeats(nt, SmCardinality.NONE).simplify(false);
            return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(nt, context);
        }
    }

    @Override
    public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType returnType, SmCardinality occurs) {
        SmSequenceType focusType = context.getFocusType();
        SmSequenceType refinedType = focusType.assertNameTest(name, returnType);

        // XQuery: (predicate) Operator Return           
        // "assert number of matching elements as supplied in occurs arguments"
        if (occurs != null) {
            // When occurs is given, the result is built from returnType alone; the refinement of
            // the focus above is discarded.
            refinedType = SmSequenceTypeSupport.stripOccurs(returnType);
            // A bare type already stands for exactly one item, so only other cardinalities are
            // wrapped in a repeat.
            if (!occurs.equals(SmCardinality.EXACTLY_ONE)) {
                refinedType = SmSequenceTypeFactory.createRepeats(refinedType, occurs);
            }
        }
        
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(refinedType, context);
    }

    @Override
    public QmExprContext assertMatch(QmExprContext context) {
        // XQuery: filterElements
        // "eliminate non-matching elements from Focus".
        SmSequenceType refinedType =
            SmSequenceTypeSupport.getElementInContext(name,
                                                      context.getFocusType(),
                                                      context.getInScopeSchemaComponents());

        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(refinedType, context);
    }

    @Override
    public QmExprContext assertTypedValueEvaluatesTo(QmExprContext context, SmSequenceType sType) {
        // XQuery: Static focus type manipulation
        // "restrict focus type : Assert that all values of outerfocus must be possible typed values resulting from children"

        // get childnodes
        SmSequenceType st = context.getFocusType().nameTest(name);
        
        // Order matters: the matching children are selected first, their typed value is
        // restricted, and only then are they put back into the focus.
        st = st.assertTypedValue(sType);
        
        st = context.getFocusType().assertNameTest(name, st);
        
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(st, context);
    }
    
    public int getKindId() {
        return 93;
    }

}
