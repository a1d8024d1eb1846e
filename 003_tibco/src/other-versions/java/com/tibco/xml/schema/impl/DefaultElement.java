package com.tibco.xml.schema.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableIdentityConstraint;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of <i>Element</i>.
 */
public class DefaultElement extends DefaultDataComponent implements MutableElement {

    /**
     * Abstract flag.
     */
    protected static final int ABSTRACT = 0x01;

    /**
     * Nillable flag.
     */
    protected static final int NILLABLE = 0x02;

    /**
     * The substitution group head of this element.
     */
    protected SmElement m_substitutionGroup;
    /**
     * Stored as a byte: the setter keeps the low 8 bits and the getter sign-extends. Example:
     * 0x100 reads back as 0, and 0x80 reads back as -128.
     */
    protected byte m_allowedSubstitution;
    protected byte m_allowedDerivation;

    /**
     * This Element's identity constraints.
     */
    protected ArrayList m_identityConstraints;

    /**
     * Validator object attached to this element through setCmValidator().
     */
    private Object cmValidator;
    
    /**
     * @see com.tibco.xml.schema.SmComponent#shallowClone()
     * @inheritDoc
     */
    public MutableComponent shallowClone() {
        // The identity constraint list is shared, so adding to one element's list also changes the
        // other's.
        DefaultElement clone = (DefaultElement) super.shallowClone();
        clone.m_substitutionGroup = m_substitutionGroup;
        clone.m_allowedSubstitution = m_allowedSubstitution;
        clone.m_allowedDerivation = m_allowedDerivation;
        clone.m_identityConstraints = m_identityConstraints;
        return clone;
    }

    /**
     * @see com.tibco.xml.schema.SmComponent#clone()
     * @inheritDoc
     */
    public Object clone() {
        DefaultElement clone = (DefaultElement) super.clone();

        // A global substitution group head is shared; a local head is deep-cloned and must be a
        // DefaultComponent.
        clone.m_substitutionGroup =
            (m_substitutionGroup == null || SmSupport.isGlobalComponent(m_substitutionGroup)) ? m_substitutionGroup : (SmElement) ((DefaultComponent) m_substitutionGroup).clone();

        if (m_identityConstraints != null) {
            // The cloned constraints are re-pointed at the clone; otherwise their context would
            // still be the original element.
            ArrayList idcs = deepCloneList(m_identityConstraints);
            int cnt = idcs.size();
            for (int i = 0; i < cnt; i++) {
                ((MutableIdentityConstraint) idcs.get(i)).setContext(clone);
            }
            clone.m_identityConstraints = idcs;
        }

        return clone;

    }

    /**
     * @see com.tibco.xml.schema.SmComponent#getComponentType()
     * @inheritDoc
     */
    public int getComponentType() {
        // 1 marks an element; DefaultDataComponent reads 2 as an attribute.
        return 1;
    }

    /**
     * @see com.tibco.xml.schema.SmElement#isAbstract()
     * @inheritDoc
     */
    public boolean isAbstract() {
        if ((m_flags & ABSTRACT) != 0) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.schema.build.MutableElement#setAbstract
     */
    public void setAbstract(boolean abstr) {
        if (abstr) {
            m_flags |= ABSTRACT;
        } else {
            m_flags &= ~ABSTRACT;
        }
    }

    /**
     * @see com.tibco.xml.schema.SmElement#isNillable
     * @inheritDoc
     */
    public boolean isNillable() {
        if ((m_flags & NILLABLE ) != 0) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.schema.build.MutableElement#setNillable
     */
    public void setNillable(boolean nillable) {
        if (nillable) {
            m_flags |= NILLABLE;
        } else {
            m_flags &= ~NILLABLE;
        }
    }

    /**
     * @see com.tibco.xml.schema.SmElement#getSubstitutionGroup()
     * @inheritDoc
     */
    public SmElement getSubstitutionGroup() {
        return m_substitutionGroup;
    }

    /**
     * @see com.tibco.xml.schema.SmElement#getCurrentSubstitutionGroup()
     * @inheritDoc
     */
    public SmElement getCurrentSubstitutionGroup() {
        return m_substitutionGroup;
    }

    /**
     * @see com.tibco.xml.schema.build.MutableElement#setSubstitutionGroup
     */
    public void setSubstitutionGroup(SmElement substitutionGroup) {
        m_substitutionGroup = substitutionGroup;
    }

    /**
     * @see com.tibco.xml.schema.SmElement#getAllowedSubstitution()
     * @inheritDoc
     */
    public int getAllowedSubstitution() {
        return m_allowedSubstitution;
    }

    /**
     * @see com.tibco.xml.schema.build.MutableElement#setAllowedSubstitution
     */
    public void setAllowedSubstitution(int blockSubstitution) {
        m_allowedSubstitution = (byte) blockSubstitution;
    }

    /**
     * @see com.tibco.xml.schema.SmElement#getAllowedDerivation()
     * @inheritDoc
     */
    public int getAllowedDerivation() {
        return m_allowedDerivation;
    }

    /**
     * @see com.tibco.xml.schema.build.MutableElement#setAllowedDerivation
     */
    public void setAllowedDerivation(int blockDerivation) {
        m_allowedDerivation = (byte) blockDerivation;
    }

    /**
     * @see com.tibco.xml.schema.SmElement#getIdentityConstraints()
     * @inheritDoc
     */
    public Iterator getIdentityConstraints() {
         // Never returns null, even when no constraints were added.
         return (m_identityConstraints == null) ? Iterators.EMPTY : m_identityConstraints.iterator();
    }

    /**
     * Retrieves the list of identity constraints.
     * @return - The identity constraints list, or null if none were added.
     */
    public List getIdentityConstraintsList() {
         return m_identityConstraints;
    }

    /**
     * @see com.tibco.xml.schema.build.MutableElement#addIdentityConstraint
     */
    public void addIdentityConstraint(SmIdentityConstraint identityConstraint) {
        if (m_identityConstraints == null) {
            m_identityConstraints = new ArrayList();
        }

        // Category 0 constraints stay ahead of all others, in insertion order. Example: with [c0a,
        // k1], adding c0b gives [c0a, c0b, k1]. Other categories are appended.
        if (identityConstraint.getCategory() == 0) {
            // category 0 constraints are kept ahead of all others
            int cnt = 0;
            while (cnt < m_identityConstraints.size() &&
                    ((SmIdentityConstraint) m_identityConstraints.get(cnt)).getCategory() == 0) {
                cnt++;
            }

            m_identityConstraints.add(cnt, identityConstraint);
            return;
        }
        m_identityConstraints.add(identityConstraint);
    }

    /*
     * Explicitly resolve all referenced components and report errors to the given handler.
     */
    private void resolveReferences(final SmSchemaError.Handler handler, final MutableComponentFactory factory) 
        throws SmException {

        // The head is resolved first because the type may be taken from it below.
        m_substitutionGroup = (SmElement) resolveAndCheckComponent(m_substitutionGroup, handler, factory);

        // for SOX, copy base type from subst group
        if (this.m_substitutionGroup != null && this.m_type != null && (this.isSOX())) {
            ((MutableType) this.m_type).setBaseType( m_substitutionGroup.getType() );
        }
        
        // With no declared type, the head's type is used. Without a head, anyType is used: the
        // 20001024 flavor's for such schemas, otherwise XSDL's. A collecting handler defers type
        // resolution to resolveTypeAndCheck.
        if (m_type == null) {
            if (m_substitutionGroup != null) {
                m_type = m_substitutionGroup.getType();
            } else {
                SmSchema schema = getSchema();
                if (schema == null) {
                    m_type = XSDL.ANY_TYPE;
                } else {
                    SmFlavor flavor = schema.getFlavor();
                    if (flavor != XSDL.FLAVOR && flavor == XSDL20001024.FLAVOR) {
                        m_type = XSDL20001024.ANY_TYPE;
                    } else {
                        m_type = XSDL.ANY_TYPE;
                    }
                }
            }
        } else if (handler instanceof ElementCollectingHandler
                && ((ElementCollectingHandler) handler).isCollecting()) {
            ((ElementCollectingHandler) handler).addElementForLateResolution(this);
        } else {
            m_type = (SmType) resolveAndCheckComponent(m_type, handler, factory);
        }

        if (m_identityConstraints != null) {
            // Each entry is replaced in place by its resolved form and re-parented, which keeps
            // the category ordering.
            for (int i = m_identityConstraints.size() - 1; i >= 0; i--) {
                MutableIdentityConstraint ic;
                ic =
                    (MutableIdentityConstraint) resolveAndCheckComponent(
                        (SmComponent) m_identityConstraints.get(i), handler, factory);
                ic.setContext(this);
                m_identityConstraints.set(i, ic);
            }
        }
    }

    /**
     * Check reference Component for errors.
     * @param handler - collects any errors raised during the check.
     * @param factory - the component factory.
     * @throws SmException If one occurred.
     */
    protected void doCheckErrors(SmSchemaError.Handler handler, final MutableComponentFactory factory) 
        throws SmException {
        // Order matters: base checks, then reference resolution, then the early exit for collected
        // elements, whose remaining checks run later in resolveTypeAndCheck.
        super.doCheckErrors(handler, factory);

        // First resolve all our references.
        resolveReferences(handler, factory);

        // if I am going to be collected then do *NOT* do any other checks now,
        // they will be done later
        if (handler instanceof ElementCollectingHandler
            && ((ElementCollectingHandler) handler).isCollecting()) {
            return;
        }

        if (!isConstraintChecking(handler)) {
            return;
        }

        checkSubstitution(handler, factory);
    }

    /**
     * Completes an element deferred by a collecting handler: resolves its type, then runs the
     * checks doCheckErrors skipped.
     */
    void resolveTypeAndCheck(SmSchemaError.Handler handler, final MutableComponentFactory factory) 
        throws SmException {
        m_type = (SmType) resolveAndCheckComponent(m_type, handler, factory);
        checkSubstitution(handler, factory);
    }

    // call AFTER type has been resolved
    private void checkSubstitution(SmSchemaError.Handler handler, final MutableComponentFactory factory) 
        throws SmException {
        // Requires a resolved type, because commonChecks validates the value against it.
        commonChecks(handler, factory);

        if (anyLoops(handler)) {
            // Cleared here as well, so the derivation check below never follows a cycle.
            m_substitutionGroup = null;
            return;
        }

        if (m_substitutionGroup != null) {
            SmType substType = m_substitutionGroup.getType();
            
            // Derivation from the head's type is enforced here for simple types only.
            if (SmSupport.isSimpleType(m_type)) {
                if (substType != m_type && !SmSupport.isDerived(m_type, substType)) {
                handler.error(
                        new DefaultSchemaError(
                            this,
                                "#e-props-correct.4 Element's type must be validly derived from substitutionGroup's ('"+
                                m_substitutionGroup.getExpandedName().toString()+
                                "') type."
            ));
                }                
            }
        }
    }

    /**
     * Checks if there are any loops in the substitution group.
     * @return - Whether there are loops in the substitution group or not.
     * @throws SmException - If one occurred.
     */
    protected boolean anyLoops(SmSchemaError.Handler handler) throws SmException {
        // infinite loops are possible here...
        // #e-props-correct.6 Circular substitution groups are disallowed.
        // 
        // There are 2 ways of doing this:
        // 1. collect reachable subst groups and make sure there are no repeats
        // 2. advance 2 pointers at different rates, one moving twice the rate of the first,
        //    if subst1 == subst2 (ever), then there is a loop
        
        // We will use the efficient method #2
        SmElement subst1 = this;
        // subst1 moves two steps per round and subst2 moves one, and they are compared by expanded
        // name. Reaching null means the chain ends. Example: A→B→A. subst1 moves to B (no match),
        // then to A, which matches subst2 = A, so the loop is reported on A. A self-loop A→A
        // matches on the first step.
        SmElement subst2 = this;
        while (true) {
            subst1 = getResolvedSubstitutionGroup(subst1);
            if (subst1 == null) {
                return false;
            }
            ExpandedName exp1 = subst2.getExpandedName();
            if (exp1 != null && exp1.equals(subst1.getExpandedName())) { // test and move ahead two
                reportCircularSubstitution(handler, subst2);
                return true;
            }
            subst1 = getResolvedSubstitutionGroup(subst1);

            if (subst1 == null) {
                return false;
            }
            if (exp1 != null && exp1.equals(subst1.getExpandedName())) { // test and move ahead two
                reportCircularSubstitution(handler, subst2);
                return true;
            }
            subst2 = getResolvedSubstitutionGroup(subst2);
        }
    }

    /**
     * Unresolved references are resolved as the chain is walked, so loops through referenced heads
     * are still found.
     */
    private SmElement getResolvedSubstitutionGroup(SmElement elem) {
        SmElement subs = elem.getSubstitutionGroup();
        
        if (subs instanceof DefaultComponent && ((DefaultComponent) subs).isReference()) {
            return (SmElement) resolveComponent(subs);
        } else {
            return subs;
        }
    }
    
    /**
     * Besides reporting, this clears the head of subst2, which may be a different element from
     * this one.
     */
    private static void reportCircularSubstitution(SmSchemaError.Handler handler, SmElement subst2) 
        throws SmException {
        handler.error(
                new DefaultSchemaError(
                    subst2, 
                    "#e-props-correct.6 Circular substitution groups are disallowed."
        ));
        // break the cycle
        ((MutableElement) subst2).setSubstitutionGroup(null);
    }

    /**
     * @see com.tibco.xml.schema.SmComponent#accept(
     *      com.tibco.xml.schema.SmVisitor)
     * @inheritDoc
     */
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitElement(this);
    }

    /**
     * @see com.tibco.xml.schema.SmComponent#getIdentifier()
     */
    public String getIdentifier() {
        // Example: name foo gives element "foo".
        return new StringBuilder().append("element \"").append(getName()).append('"').toString();
    }

    /**
     * @see com.tibco.xml.schema.SmComponent#reportErrors
     */
    public void reportErrors(
        TnsErrorReporter errorReporter,
        TnsErrorSeverity minSeverity,
        boolean deep) {
        // Only local types and heads are descended into, because global ones report their own
        // errors. Identity constraints are always visited when deep.
        reportOwnErrors(errorReporter, minSeverity);

        if (deep) {
            if (m_type != null) {
                if (!SmSupport.isGlobalComponent(m_type)) {
                    errorReporter.visitContainer(m_type, minSeverity, deep);
                }
            }
            if (m_substitutionGroup != null) {
                if (!SmSupport.isGlobalComponent(m_substitutionGroup)) {
                    errorReporter.visitContainer(m_substitutionGroup, minSeverity, deep);
                }
            }
            if (m_identityConstraints != null) {
                for (int i = 0, i_sz = m_identityConstraints.size(); i < i_sz; ++i) {
                    errorReporter.visitContainer(
                        (SmIdentityConstraint) m_identityConstraints.get(i),
                        minSeverity,
                        deep);
                }
            }
        }
    }

    /**
     * @see com.tibco.xml.schema.SmComponent#assumeNamespace
     */
    public void assumeNamespace(String namespace) {
        super.assumeNamespace(namespace);

        // As with the type, only a local head is moved into the namespace.
        if (m_substitutionGroup != null && !SmSupport.isGlobalComponent(m_substitutionGroup)) {
            // This substitution group is component local.
            ((MutableComponent) m_substitutionGroup).assumeNamespace(namespace);
        }

        if (m_identityConstraints != null) {
            for (int i = 0, i_sz = m_identityConstraints.size(); i < i_sz; ++i) {
                ((MutableIdentityConstraint) m_identityConstraints.get(i)).assumeNamespace(namespace);
            }
        }
    }

    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    public void setCmValidator(Object cmValidator) {
        this.cmValidator = cmValidator;
    }

    public Object getCmValidator() {
        return cmValidator;
    }
}
