package com.tibco.xml.schema;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Representation of a schema term to put into a content model.
 *
 *
 */
public interface SmPatternTerm extends PatternTerm {
    
    /** 
     * Determines if this term corresponds to an element or a group
     * @return "true" if this is a group, "false" if this corresponds to an element.
     */
    public boolean isGroup ();
    
    
    /** 
     * When matching this, expected type. Note that in a match, the actual name
     * in the XML value could be substituted an it is this expanded name that
     * needs to be used.
     * @return The name of the matched term (base element if this is a substitution group head)
     */
    public ExpandedName getTermExpandedName ();

    
    /** 
     * @return The corresponding term in the particle model (element or model group).
     */
    public SmParticleTerm getParticleTerm ();
    
} // SmPatternTerm
