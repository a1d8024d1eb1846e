/*
 * Supplies the XmlMergeEngine hooks. Element pairs are compared child by child through an
 * XINodeCorrelationMatrix, and every call returns a new ContiguousMatchPreferenceAlgorithm built
 * with 2.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.MappingAlgorithm;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XIMergeEngine extends XmlMergeEngine
{
    public CorrelationMatrix getCorrelationMatrix( Element left_el, Element right_el )
    {
        // Null elements are rejected with an unchecked exception before their child lists are
        // read.
        if( left_el == null || right_el == null )
            throw new RuntimeException();

        NodeList left_nodes = left_el.getChildNodes();
        NodeList right_nodes = right_el.getChildNodes();

        // This correlation matrix computes its values lazily.
        return new XINodeCorrelationMatrix( left_nodes, right_nodes );
    }

    public MappingAlgorithm getMappingAlgorithm( Element l, Element r )
    {
        return new ContiguousMatchPreferenceAlgorithm( 2 );
    }

    // Constructor
    public XIMergeEngine( String namespaceURI )
    {
        super( namespaceURI );
    }

}
