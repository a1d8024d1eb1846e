/*
 * Models a schema element declaration: abstract and nillable flags, a substitution group,
 * substitution and derivation masks, and an ordered list of identity constraints. Schema checking
 * runs through doCheckErrors. The inherited checks run first. Then resolveReferences swaps
 * references for resolved components and fills in a missing type. Only when constraint checking is
 * on do the common checks, the substitution-group loop test and the simple-type derivation test
 * run. Deep cloning, error reporting and namespace assumption descend into a locally owned
 * substitution group and into every identity constraint, and cloning and resolution point each
 * constraint's context back at the owning element.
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
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Default implementation of Element component
 */
public class DefaultElement extends DefaultDataComponent implements MutableElement {
    
    /**
     * Bit masks within the inherited m_flags; the two bits are distinct, so each setter changes
     * only its own flag.
     */
    protected final static int ABSTRACT = 1;
    protected final static int NILLABLE = 2;
    
    /**
     * May hold an unresolved reference until resolveReferences swaps in the resolved element; null
     * means no group, and doCheckErrors also sets it to null when a loop is found.
     */
    protected SmElement m_substitutionGroup;
    /**
     * Stored as byte, so setAllowedSubstitution and setAllowedDerivation keep only the low 8 bits
     * of the int they receive.
     */
    protected byte m_allowedSubstitution;
    protected byte m_allowedDerivation;
    /**
     * Null until the first constraint is added; addIdentityConstraint keeps keys ahead of the
     * other categories.
     */
    protected ArrayList /* of SmIdentityConstraint */ m_identityConstraints;
   
    /**
     * Copies the substitution group reference and both masks into the superclass's shallow copy;
     * because the constraint list object is shared, a constraint added to either element later
     * also appears in the other.
     */
    public MutableComponent shallowClone() {
        DefaultElement result = (DefaultElement)super.shallowClone();
        result.m_substitutionGroup = m_substitutionGroup;
        result.m_allowedSubstitution = m_allowedSubstitution;
        result.m_allowedDerivation = m_allowedDerivation;
        // identity constraints are shared, not copied
        result.m_identityConstraints = m_identityConstraints;
        return result;
    }

    /**
     * Unlike shallowClone, this copies a local substitution group and every identity constraint; a
     * global substitution group is shared. After the loop, each constraint's context points at the
     * clone, not at this element.
     */
    public Object clone() {
        DefaultElement result = (DefaultElement)super.clone();
        // The local copy goes through DefaultComponent.clone, so a local group must be a
        // DefaultComponent or the cast throws ClassCastException.
        result.m_substitutionGroup = (m_substitutionGroup == null || SmSupport.isGlobalComponent(m_substitutionGroup)) ?
            m_substitutionGroup : (SmElement)((DefaultComponent)m_substitutionGroup).clone();
        if (m_identityConstraints != null) {
            // deep-clone the constraints and point their context at the clone
            ArrayList newList = TnsErrorContainerImpl.deepCloneList(m_identityConstraints);
            // Resetting is needed because DefaultIdentityConstraint.clone leaves m_context alone,
            // so each copied constraint would otherwise still name the original element.
            for (int i = 0, len = newList.size(); i < len; i++) {
                MutableIdentityConstraint ic = (MutableIdentityConstraint)newList.get(i);
                ic.setContext(result);
            }
            result.m_identityConstraints = newList;
        }
        return result;
    }
    
    public int getComponentType() {
        return 1;
    }
    
    public boolean isAbstract() {
        // True whenever the ABSTRACT bit is set, whatever the NILLABLE bit holds; for example,
        // m_flags of 3 reports both abstract and nillable.
        return (m_flags & ABSTRACT) != 0;
    }
    
    public void setAbstract(boolean value) {
        if (value) m_flags |= ABSTRACT;
        else m_flags &= ~ABSTRACT;
    }
    
    public boolean isNillable() {
        return (m_flags & NILLABLE) != 0;
    }

    public void setNillable(boolean value) {
        if (value) m_flags |= NILLABLE;
        else m_flags &= ~NILLABLE;
    }

    public SmElement getSubstitutionGroup() {
        return m_substitutionGroup;
    }
    
    /**
     * Reads the same field as getSubstitutionGroup, so before resolution it may still be a
     * reference, and after a detected loop it is null.
     */
    public SmElement getCurrentSubstitutionGroup() {
        return m_substitutionGroup;
    }

    public void setSubstitutionGroup(SmElement value) {
        m_substitutionGroup = value;
    }
    
    public int getAllowedSubstitution() {
        return m_allowedSubstitution;
    }
    
    /**
     * The cast keeps the low 8 bits; for example, 300 is stored and read back as 44.
     */
    public void setAllowedSubstitution(int value) {
        m_allowedSubstitution = (byte)value;
    }
    
    public int getAllowedDerivation() {
        return m_allowedDerivation;
    }
    
    public void setAllowedDerivation(int value) {
        m_allowedDerivation = (byte)value;
    }
    
    /**
     * Returns an empty iterator when no constraint was ever added, whereas
     * getIdentityConstraintsList returns null in that case.
     */
    public Iterator getIdentityConstraints() {
        return (m_identityConstraints == null) ?
            Iterators.EMPTY :
            m_identityConstraints.iterator();
    }
    
    /**
     * Returns the live list, not a copy, so a caller that changes it changes this element's
     * constraints; null when none were added.
     */
    public List getIdentityConstraintsList() {
        return m_identityConstraints;
    }

    /**
     * Keys (category 0) are inserted after the keys already present and
     * ahead of all other constraints; the rest are appended.
     */
    public void addIdentityConstraint(SmIdentityConstraint constraint) {
        if (m_identityConstraints == null) {
            m_identityConstraints = new ArrayList();
        }
        // Example: with [key A, unique U] present, adding key B scans past A, stops at index 1 and
        // gives [A, B, U]; adding keyref R then gives [A, B, U, R].
        if (constraint.getCategory() == 0) {
            int index = 0;
            while (index < m_identityConstraints.size() &&
                    ((SmIdentityConstraint)m_identityConstraints.get(index)).getCategory() == 0) {
                index++;
            }
            m_identityConstraints.add(index, constraint);
        }
        else {
            m_identityConstraints.add(constraint);
        }
    }
    
    /**
     * Must run before any check that reads the substitution group or type, since both may still be
     * references; doCheckErrors calls it right after the inherited checks.
     */
    private void resolveReferences(SmSchemaError.Handler handler, MutableComponentFactory factory)
            throws SmException {
        m_substitutionGroup = (SmElement)resolveAndCheckComponent(m_substitutionGroup,
                                                                  handler, factory);
        // The group is resolved first so that, for a SOX schema with an explicit type, the group's
        // real type becomes the base type of this element's type.
        if (m_substitutionGroup != null && isSOX() && m_type != null) {
            ((MutableType)m_type).setBaseType(m_substitutionGroup.getType());
        }
        // A missing type is taken from the substitution group; otherwise it is the any-type of the
        // schema's flavor, with XSDL.ANY_TYPE used when there is no schema or the flavor is
        // neither XSDL nor XSDL20001024.
        if (m_type == null) {
            if (m_substitutionGroup != null) {
                m_type = m_substitutionGroup.getType();
            } else {
                SmSchema smSchema = getSchema();
                if (smSchema == null) {
                    m_type = XSDL.ANY_TYPE;
                } else {
                    SmFlavor flavor = smSchema.getFlavor();
                    if (flavor == XSDL.FLAVOR) {
                        m_type = XSDL.ANY_TYPE;
                    } else if (flavor == XSDL20001024.FLAVOR) {
                        m_type = XSDL20001024.ANY_TYPE;
                    } else {
                        m_type = XSDL.ANY_TYPE;
                    }
                }
            }
        } else {
            m_type = (SmType)resolveAndCheckComponent(m_type, handler, factory);
        }
        if (m_identityConstraints != null) {
            // Each constraint is resolved and written back at its own index, and records this
            // element as its context, so a resolved reference also points at this element.
            for (int i = m_identityConstraints.size() -1; i >= 0; i--) {
                MutableIdentityConstraint ic = (MutableIdentityConstraint)resolveAndCheckComponent(
                    (SmComponent)m_identityConstraints.get(i), handler, factory);
                ic.setContext(this);
                m_identityConstraints.set(i, ic);
            }
        }
    }
    
    protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
        super.doCheckErrors(handler, factory);
        resolveReferences(handler, factory);

        // With constraint checking off, references are still resolved above, but none of the
        // checks below run.
        if (!isConstraintChecking(handler)) {
            return;
        }
        commonChecks(handler, factory);

        // now errors from references involved
        if (anyLoops(handler)) {
            // cheat, this is the minimum we can do
            m_substitutionGroup = null;
        }
        else if (m_substitutionGroup != null) { 
            // Only reached when no loop was found; for example, a simple type restricted from the
            // group's simple type passes, while an unrelated simple type raises e-props-correct.4.
            SmType type = m_substitutionGroup.getType();
            if (SmSupport.isSimpleType(m_type)) { // only simple types need checks
                if (type != m_type && !SmSupport.isDerived(m_type, type)) {
                   handler.error(new DefaultSchemaError(this,
                       "#e-props-correct.4 Element's type must be validly derived " +
                       "from substitutionGroup's ('" + m_substitutionGroup.getExpandedName().toString() +
                       "') type."));
                }
            }
        }
    }
    
    /**
     * Whether substitution group loops, eg which check 6 covers.
     * This method assumes that context of this element is post-resolution.
     */
    protected boolean anyLoops(SmSchemaError.Handler handler) throws SmException {
        // Walks the substitution-group chain with two cursors: a null group ends the chain with no
        // loop, and the fast cursor landing on the slow one's name means a cycle. Example: A to B
        // to A first gives element B, which does not match A, then element A, which matches
        // element2 A and is reported.
        SmElement element = this;
        SmElement element2 = this;
        // element advances two steps per round, element2 one step
        for (;;) {
            element = resolveSubstitutionGroup(element);
            if (element == null) {
                return false;
            }
            ExpandedName name = element2.getExpandedName();
            // Comparing after the single step as well as after the second step catches a cycle of
            // any length; an element2 without a name never matches.
            if (name != null && name.equals(element.getExpandedName())) {
                reportCircularGroup(handler, element2);
                return true;
            }
            element = resolveSubstitutionGroup(element);
            if (element == null) {
                return false;
            }
            if (name != null && name.equals(element.getExpandedName())) {
                reportCircularGroup(handler, element2);
                return true;
            }
            element2 = resolveSubstitutionGroup(element2);
        }
    }

    /**
     * Follows one link of the chain and resolves it if it is still a reference, so that names are
     * compared on real elements.
     */
    private SmElement resolveSubstitutionGroup(SmElement element) {
        SmElement ret = element.getSubstitutionGroup();
        if (ret instanceof DefaultComponent && ((DefaultComponent)ret).isReference()) {
            ret = (SmElement)resolveComponent(ret);
        }
        return ret;
    }

    /**
     * The error is attached to the element passed in, which is anyLoops' slower cursor and may be
     * another member of the cycle rather than the element being checked.
     */
    private static void reportCircularGroup(SmSchemaError.Handler handler, SmElement element) throws SmException {
        // stop now as further loop check would always report this as a loop!
        handler.error(new DefaultSchemaError(element,
            "#e-props-correct.6 Circular substitution groups are disallowed."));
        // break any loop - we don't want to recurse
        ((MutableElement)element).setSubstitutionGroup(null);
    }

    
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitElement(this);
    }
    
    /**
     * Example: an element named order gives element "order"; an unnamed one gives element "null",
     * since StringBuffer appends null as that word.
     */
    public String getIdentifier() {
        StringBuffer sb = new StringBuffer();
        sb.append("element \"").append(getName()).append("\"");
        return sb.toString();
    }

    /**
     * Reports this element's own errors first; when recursive, it then reports those of a locally
     * declared type, a local substitution group and every identity constraint, while global types
     * and groups are not visited from here.
     */
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity minSeverity, boolean recursive) {
        reportOwnErrors(reporter, minSeverity);
        if (recursive) {
            if (m_type != null && !SmSupport.isGlobalComponent(m_type)) {
                reporter.visitContainer(m_type, minSeverity, recursive);
            }
            if (m_substitutionGroup != null && !SmSupport.isGlobalComponent(m_substitutionGroup)) {
                reporter.visitContainer(m_substitutionGroup, minSeverity, recursive);
            }
            if (m_identityConstraints != null) {
                for (int i = 0, len = m_identityConstraints.size(); i < len; i++) {
                    reporter.visitContainer((SmIdentityConstraint)m_identityConstraints.get(i),
                                            minSeverity, recursive);
                }
            }
        }
    }

    /**
     * Passes the namespace on to a local substitution group and to every identity constraint;
     * global groups are skipped.
     */
    public void assumeNamespace(String namespace) {
        super.assumeNamespace(namespace);
        if (m_substitutionGroup != null && !SmSupport.isGlobalComponent(m_substitutionGroup)) {
            ((MutableComponent)m_substitutionGroup).assumeNamespace(namespace);
        }
        if (m_identityConstraints != null) {
            for (int i = 0, len = m_identityConstraints.size(); i < len; i++) {
                ((MutableIdentityConstraint)m_identityConstraints.get(i)).assumeNamespace(namespace);
            }
        }
    }

    /**
     * Opaque slot that callers set and read; this class never interprets it.
     */
    private Object cmValidator;
    public void setCmValidator(Object cmValidator) {
        this.cmValidator = cmValidator;
    }
    public Object getCmValidator() {
        return cmValidator;
    }
}
