/*
 * Records one use of an adjunct within a constraint group: the element's local name and its
 * attributes. Attributes are split into plain string values and values parsed as paths, kept in
 * two maps keyed by attribute local name.
 */
package com.tibco.xml.adjunct4;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.util.HashMap;
import java.util.Map;

public class AdjunctInstance {
    
    private Map attributeValues = new HashMap();
    private Map pathValues = new HashMap();
    private String name;
    private ConstraintGroup rule;
    
    public String getName() {
    	return name;
    }
    
    public void setName(String name) {
    	this.name = name;
    }
    
    /**
     * This getter and getPath delegate to the group given at construction, so a null group makes
     * them throw NullPointerException.
     */
    public String getAdjunctName() {
        return rule.getRule().getName();
    }

    public void setValue(String attribute, String value) {
        attributeValues.put(attribute, value);
    }
    
    public void setPathValue(String attribute, SmIdentityConstraint.Path path) {
        pathValues.put(attribute, path);
    }    

    /**
     * Returns the internal map itself, not a copy, so later setValue calls are visible through it.
     */
    public Map getValues() {
        return attributeValues;
    }    
    
    public SmIdentityConstraint.Path getPath() {
        return rule.getPath();
    }
    
    public Map getPathValues() {
        return pathValues;
    }    
    

    public AdjunctInstance(ConstraintGroup rule) {
        this.rule = rule;
    }

}
