/*
 * Declares an annotated named node exposing its results and arrays of matches, mutable nodes,
 * loops, patterns, markers, value nodes, type holders and params, plus normalize.
 */
package com.tibco.xml.transform.node;

public interface ContainerNode2 extends NamedNode, Annotated {
    String getName7();

    void setName7(String name);

    NodeResultList getResults();

    MatchNode[] getMatches();

    MutableNode[] getMutableNodes();

    ForEachNode[] getForEachNodes();

    PatternHolder[] getPatterns();

    CompositeMarker[] getMarkers();

    ValueNode2[] getValueNodes();

    SequenceTypeHolder2[] getSequenceTypeHolders();

    ParamHolder[] getParams();

    void normalize();

}
