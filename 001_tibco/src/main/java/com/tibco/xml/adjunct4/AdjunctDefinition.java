/*
 * Holds one named adjunct for a target namespace. It also keeps an optional matcher, which the
 * parser uses to decide which attributes hold path values, and the constraint groups added to it.
 */
package com.tibco.xml.adjunct4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdjunctDefinition {

    private String name;
    private String namespace;
    private AdjunctMatcher constraint;
    
    /**
     * Holds ConstraintGroup objects; addRule appends without checking for duplicates, and
     * iterateRules walks them in insertion order.
     */
    private List rules = new ArrayList();
    
    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public AdjunctMatcher getConstraint() {
        return constraint;
    }
    
    public Iterator iterateRules() {
        return rules.iterator();
    }

    public void setConstraint(AdjunctMatcher constraint) {
        this.constraint = constraint;
    }

    public void addRule(ConstraintGroup rule) {
        this.rules.add(rule);
    }
    
    public AdjunctDefinition(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

}
