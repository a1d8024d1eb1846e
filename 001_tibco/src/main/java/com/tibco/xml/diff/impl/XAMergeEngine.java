/*
 * Supplies the two XmlMergeEngine hooks by delegating to a SchemaDomMergeDirector. Correlation
 * scoring and algorithm choice for each element pair therefore come from that director.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.MappingAlgorithm;

import org.w3c.dom.Element;

public class XAMergeEngine extends XmlMergeEngine
{
    private DomMergeDirector director;

    public CorrelationMatrix getCorrelationMatrix( Element left_el, Element right_el )
    {
        return director.computeCorrelationMatrix( left_el, right_el );
    }

    public MappingAlgorithm getMappingAlgorithm( Element left_el, Element right_el )
    {
        return director.pickMappingAlgorithm( left_el, right_el );
    }
  
    // Constructor
    public XAMergeEngine( String namespaceURI )
    {
        super( namespaceURI );
        // This is assigned after the superclass constructor has already registered this engine as
        // its own director.
        director = new SchemaDomMergeDirector();
    }

}
