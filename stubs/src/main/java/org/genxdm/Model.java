// Stand-in for org.genxdm.Model (not served): read access to a tree of nodes N.
// Written from its callers in 007_runtime; the navigation members serve the stand-in's own path steps.
package org.genxdm;

import org.genxdm.io.ContentHandler;

public interface Model<N> {
    NodeKind getNodeKind(N node);

    /** The XDM string value: the text of all descendant text nodes, or the value of a leaf. */
    String getStringValue(N node);

    /** Writes the node and its subtree as events; a document node brings its own document events. */
    void stream(N node, ContentHandler handler);

    Iterable<N> getChildAxis(N node);

    Iterable<N> getAttributeAxis(N node);

    N getParent(N node);

    String getLocalName(N node);

    String getNamespaceURI(N node);
}
