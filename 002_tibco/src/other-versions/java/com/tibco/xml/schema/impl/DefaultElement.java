/*
 * Models an XML Schema element declaration that can be edited while a schema is built and then
 * resolved and checked. doCheckErrors drives the work. It first resolves the substitution group
 * head, the type and the identity constraints through resolveComponents. It then runs
 * checkSubstitutionGroup, which walks the head chain for cycles and checks type derivation. When
 * the handler is a CollectingErrorHandler that is collecting, an explicit type is handed to it for
 * later resolution and the checks are skipped; resolveTypeAndCheck performs that deferred work.
 * Abstract and nillable are bits in the inherited m_flags, and identity constraints keep keys
 * ahead of the other categories.
 */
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

public class DefaultElement
extends DefaultDataComponent
implements MutableElement
{
    /**
     * Bit masks within the inherited m_flags; each setter below changes only its own bit, so the
     * two properties stay independent of each other.
     */
    protected static final int ABSTRACT = 0x01;
    protected static final int NILLABLE = 0x02;

    protected SmElement m_substitutionGroup; // head of substitutionGroup, or null
    /**
     * Both rule sets are stored as bytes, so the int passed to a setter is narrowed: 0x80 is
     * stored and later returned as -128.
     */
    protected byte m_allowedSubstitution;
    protected byte m_allowedDerivation;

    // ArrayList of SmIdentityConstraint
    protected ArrayList m_identityConstraints;

    @Override
    public MutableComponent shallowClone()
    {
        // The copy shares every reference with the original, including the identity constraint
        // list itself, so adding a constraint to either element changes the list both see.
        DefaultElement copy = (DefaultElement) super.shallowClone();
        copy.m_substitutionGroup = m_substitutionGroup;
        copy.m_allowedSubstitution = m_allowedSubstitution;
        copy.m_allowedDerivation = m_allowedDerivation;
        copy.m_identityConstraints = m_identityConstraints;
        return copy;
    }
    
    @Override
    public Object clone()
    {
        // Unlike shallowClone, this clones the head, which must be a DefaultComponent or the cast
        // throws ClassCastException. It then takes the constraints from deepCloneList and gives
        // each one the copy as its context.
        DefaultElement copy = (DefaultElement) super.clone();
        copy.m_substitutionGroup = m_substitutionGroup == null ? null : 
            (SmElement) ((DefaultComponent) m_substitutionGroup).clone();
        if (m_identityConstraints != null) {
            ArrayList constraints = deepCloneList(m_identityConstraints);

            int ii = 0;
            for (int size = constraints.size(); ii < size; ++ii) {
                MutableIdentityConstraint constraint =
                    (MutableIdentityConstraint) constraints.get(ii);
                constraint.setContext(copy);
            }
            copy.m_identityConstraints = constraints;
        }
        return copy;
    }


    @Override
    public int getComponentType()
    {
        return 1;
    }

    @Override
    public boolean isAbstract()
    {
        return (m_flags & ABSTRACT) != 0;
    }

    @Override
    public void setAbstract(boolean flag)
    {
        if (flag) {
            m_flags |= ABSTRACT;
        } else {
            m_flags &= ~ABSTRACT;
        }
    }

    @Override
    public boolean isNillable()
    {
        return (m_flags & NILLABLE) != 0;
    }

    @Override
    public void setNillable(boolean flag)
    {
        if (flag) {
            m_flags |= NILLABLE;
        } else {
            m_flags &= ~NILLABLE;
        }
    }

    @Override
    public SmElement getSubstitutionGroup()
    {
        return m_substitutionGroup;
    }
    
    /**
     * This returns the substitution group defined explicitly on the element.
     * @return the explicitly defined substitution group
     */
    public SmElement getCurrentSubstitutionGroup()
    {
        return m_substitutionGroup;
    }

    @Override
    public void setSubstitutionGroup(SmElement substitutionGroup)
    {
        this.m_substitutionGroup = substitutionGroup;
    }

    @Override
    public int getAllowedSubstitution()
    {
        return m_allowedSubstitution;
    }

    @Override
    public void setAllowedSubstitution(int allowedSubstitution)
    {
        m_allowedSubstitution = (byte) allowedSubstitution;
    }

    @Override
    public int getAllowedDerivation()
    {
        return m_allowedDerivation;
    }

    @Override
    public void setAllowedDerivation(int allowedDerivation)
    {
        m_allowedDerivation = (byte) allowedDerivation;
    }

    @Override
    public Iterator getIdentityConstraints()
    {
        // With no constraints added this returns Iterators.EMPTY, while getIdentityConstraintsList
        // returns null, so callers of the list form must check for null.
        return m_identityConstraints == null ? Iterators.EMPTY : m_identityConstraints.iterator();
    }

    @Override
    public List getIdentityConstraintsList()
    {
        return m_identityConstraints;
    }

    @Override
    public void addIdentityConstraint(SmIdentityConstraint identityConstraint)
    {
        // The list is created on the first add, which is why the other methods treat a null list
        // as having no constraints.
        if (null == m_identityConstraints) {
            m_identityConstraints = new ArrayList();
        }
        // keys (category 0) are kept ahead of all other constraints
        if (identityConstraint.getCategory() == 0) {
            // Scans to the first non-key. Adding a key to [key, unique, keyref] stops at index 1
            // and gives [key, key, unique, keyref], so keys keep their insertion order. If every
            // entry is a key, aa ends at size and the key is appended.
            int aa = 0;
            for (; aa < m_identityConstraints.size(); ++aa) {
                SmIdentityConstraint ic = (SmIdentityConstraint) m_identityConstraints.get(aa);
                if (ic.getCategory() != 0) {
                    // found insertion point
                    break;
                }
            }
            m_identityConstraints.add(aa, identityConstraint);
        } else {
            // Non-keys are appended, so uniques and keyrefs follow the keys in the order they were
            // added.
            m_identityConstraints.add(identityConstraint);
        }
    }

    /**
     * Replace references with their pointed to components, if appropriate.
     * NB. Errors will be thrown as necessary.
     */
    private void resolveComponents(SmSchemaError.Handler handler, MutableComponentFactory factory)
    throws SmException
    {
        // Replaces a reference with the component resolveAndCheckComponent returns; this comes
        // first because the base-type update and the type fallback below both read the resolved
        // head's type.
        m_substitutionGroup = (SmElement)
            resolveAndCheckComponent(m_substitutionGroup, handler, factory);        
        // For a SOX schema the element's own type takes the head's type as its base; this runs
        // before the null-type check, so m_type must already be set and be a MutableType here.
        if (m_substitutionGroup != null && isSOX()) {
            ((MutableType) this.m_type).setBaseType(m_substitutionGroup.getType());
        }
        // Fallback order: the head's type if there is a head, otherwise the ANY_TYPE of the
        // schema's flavor; a missing schema, or any flavor other than the two tested, gets
        // XSDL.ANY_TYPE.
        if (m_type == null) {
            if (m_substitutionGroup != null) {
                m_type = m_substitutionGroup.getType();
            } else {
                // Use the ANY_TYPE of the schema's flavor
                SmSchema schema = this.getSchema();
                if (schema == null) {
                    this.m_type = XSDL.ANY_TYPE;
                } else {
                    SmFlavor flavor = schema.getFlavor();
                    if (flavor == XSDL.FLAVOR) {
                        this.m_type = XSDL.ANY_TYPE;
                    } else if (flavor == XSDL20001024.FLAVOR) {
                        this.m_type = XSDL20001024.ANY_TYPE;
                    } else {
                        this.m_type = XSDL.ANY_TYPE;
                    }
                }
            }
        } else if (handler instanceof CollectingErrorHandler &&
                ((CollectingErrorHandler) handler).isCollecting()) {
            // collecting... remember this for later resolution
            ((CollectingErrorHandler) handler).addElementForLateResolution(this);
        } else {
            // An explicit type is resolved here only when the handler is not collecting; otherwise
            // it stays unresolved until resolveTypeAndCheck.
            m_type = (SmType)
                resolveAndCheckComponent(m_type, handler, factory);
        }

        if (m_identityConstraints != null) {
            // Walks from the end; each resolved constraint replaces its own entry and gets this
            // element as context, so the list order, keys first, is kept.
            for (int ii = m_identityConstraints.size(); --ii >= 0;) {
                MutableIdentityConstraint constraint = (MutableIdentityConstraint)
                    resolveAndCheckComponent(
                        (SmComponent) m_identityConstraints.get(ii),
                        handler, factory);
                constraint.setContext(this);
                m_identityConstraints.set(ii, constraint);
            }
        }
    }

    @Override
    protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory)
    throws SmException
    {
        // The superclass checks and resolution come before any check, since checkSubstitutionGroup
        // reads the resolved m_type and m_substitutionGroup.
        super.doCheckErrors(handler, factory);

        resolveComponents(handler, factory);

        if (handler instanceof CollectingErrorHandler &&
                ((CollectingErrorHandler) handler).isCollecting()) {
            // Checks are done later, once the type has been resolved.
            return;
        }
        // Resolution above still happens when constraint checking is off; only the substitution
        // group checks are skipped.
        if (!isConstraintChecking(handler)) {
            return;
        }

        checkSubstitutionGroup(handler, factory);

    }

    /**
     * Package-private entry for the deferred path: it resolves the type that resolveComponents
     * left alone while collecting, then runs the checks that doCheckErrors skipped.
     */
    void resolveTypeAndCheck(SmSchemaError.Handler handler, MutableComponentFactory factory)
    throws SmException
    {
        m_type = (SmType) resolveAndCheckComponent(m_type, handler, factory);
        checkSubstitutionGroup(handler, factory);
    }

    private void checkSubstitutionGroup(SmSchemaError.Handler handler, MutableComponentFactory factory)
    throws SmException
    {
        // commonChecks runs before the cycle test; on a cycle the head is dropped and the
        // derivation check below is skipped.
        commonChecks(handler, factory);

        if (anyLoops(handler)) {
            // reportCircularSubstitution has already cleared the head of the element it reported;
            // this also clears this element's head, so later code sees no substitution group.
            m_substitutionGroup = null;
        } else {
            if (m_substitutionGroup == null) {
                return;
            }
            // If this is a simple type, the type must be validly derived
            // from the given base type.
            SmType substnType = m_substitutionGroup.getType();
            // Only simple types are tested here; an element with exactly the head's type passes
            // without a derivation test.
            if (SmSupport.isSimpleType(m_type)) {
                if (substnType != m_type &&
                        !SmSupport.isDerived(m_type, substnType)) {
                    handler.error(new DefaultSchemaError(this,
                        "#e-props-correct.4 Element's type must be validly "
                        + "derived from substitutionGroup's ('"
                        + m_substitutionGroup.getExpandedName().toString()
                        + "') type."));
                }
            }
        }
    }

    // fix any circular substitution groups
    // true if anything was fixed
    protected boolean anyLoops(SmSchemaError.Handler handler)
    throws SmException
    {
        // cycle detection: s2 advances two steps for each step of s1
        SmElement s1 = this;
        SmElement s2 = this;

        // Take A whose head is B, whose head is A: s2 moves to B (no match with A), then to A,
        // which matches s1's name, so A is reported and true returned. For A→B→C with C having no
        // head, s2 reaches null on its third step and false is returned.
        while (true) {
            s2 = resolveSubstitutionGroup(s2);

            if (s2 == null) {
                return false;
            }

            ExpandedName name2 = s1.getExpandedName();
            // Elements are compared by expanded name, not identity, so a reference and its target
            // count as one element; while s1's name is null nothing can match.
            if ((name2 != null) && (name2.equals(s2.getExpandedName()))) {
                reportCircularSubstitution(handler, s1);
                return true;
            }

            s2 = resolveSubstitutionGroup(s2);

            if (s2 == null) {
                return false;
            }

            if ((name2 != null) && (name2.equals(s2.getExpandedName()))) {
                reportCircularSubstitution(handler, s1);
                return true;
            }

            // s1 only visits elements s2 has already passed, so it never becomes null before s2
            // does.
            s1 = resolveSubstitutionGroup(s1);
        }
    }

    // get the substitutionGroup of element, resolving it if it is a reference
    private SmElement resolveSubstitutionGroup(SmElement element)
    {
        SmElement substitutionGroup = element.getSubstitutionGroup();
        // Only DefaultComponent references go through resolveComponent; any other head is returned
        // as is.
        if (substitutionGroup instanceof DefaultComponent &&
            ((DefaultComponent)substitutionGroup).isReference()) {
            return (SmElement) resolveComponent(substitutionGroup);
        }
        return substitutionGroup;
    }

    private static void reportCircularSubstitution(SmSchemaError.Handler handler, SmElement element)
        throws SmException
    {
        // Besides reporting, clears the reported element's head, which breaks the cycle at that
        // element; the element must be a MutableElement for the cast.
        handler.error(new DefaultSchemaError(element,
            "#e-props-correct.6 Circular substitution groups are disallowed."));
        ((MutableElement) element).setSubstitutionGroup(null);
    }

    @Override
    public void accept(SmVisitor visitor)
    throws
        SmException
    {
        visitor.visitElement(this);
    }

    @Override
    public String getIdentifier()
    {
        // An element named order gives element "order"; a null name becomes element "null" through
        // string concatenation.
        return "element \"" + getName() + '"';
    }

    @Override
    public void reportErrors(
        TnsErrorReporter reporter,
        TnsErrorSeverity severity,
        boolean recursive)
    {
        // Own errors come first, then non-global type and head; every identity constraint is
        // visited.
        reportOwnErrors(reporter, severity);
        if (recursive) {
            // global components are reported on their own
            if (m_type != null && !SmSupport.isGlobalComponent(m_type)) {
                reporter.visitContainer(m_type, severity, recursive);
            }
            if (m_substitutionGroup != null && !SmSupport.isGlobalComponent(m_substitutionGroup)) {
                reporter.visitContainer(m_substitutionGroup, severity, recursive);
            }
            if (m_identityConstraints != null) {
                for (int ii = 0, size = m_identityConstraints.size(); ii < size; ++ii) {
                    SmIdentityConstraint ic = (SmIdentityConstraint) m_identityConstraints.get(ii);
                    reporter.visitContainer(ic, severity, recursive);
                }
            }
        }
    }

    @Override
    public void assumeNamespace(String namespaceURI)
    {
        // Passes the namespace only to a non-global head and to every identity constraint; m_type
        // is not touched here.
        super.assumeNamespace(namespaceURI);
        if (m_substitutionGroup != null && !SmSupport.isGlobalComponent(m_substitutionGroup)) {
            ((MutableComponent) m_substitutionGroup).assumeNamespace(namespaceURI);
        }
        if (m_identityConstraints != null) {
            for (int ii = 0, size = m_identityConstraints.size(); ii < size; ++ii) {
                MutableIdentityConstraint mic = (MutableIdentityConstraint) m_identityConstraints.get(ii);
                mic.assumeNamespace(namespaceURI);
            }
        }
    }
    
    
    
    /**
     * Holds whatever object a caller sets; this class only stores it and returns it.
     */
    private Object cmValidator;
    public void setCmValidator(Object v)
    {
        this.cmValidator=v;
    }
    
     public Object getCmValidator()
    {
        return this.cmValidator;
    }

}
