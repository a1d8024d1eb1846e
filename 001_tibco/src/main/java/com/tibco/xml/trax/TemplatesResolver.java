package com.tibco.xml.trax;

import com.tibco.xml.data.primitive.ExpandedName;

import javax.xml.transform.Templates;

/**
 * Maps a root node's expanded name and system id to the Templates to apply to it.
 */
public interface TemplatesResolver {
    /**
     * Answers the Templates for root nodes of the specified type.
     */
    Templates resolveTemplates (ExpandedName nodeName, String systemId);
}
