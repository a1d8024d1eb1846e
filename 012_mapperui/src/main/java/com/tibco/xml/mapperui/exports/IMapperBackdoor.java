package com.tibco.xml.mapperui.exports;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.TargetNode;

/**
 * Mapper control actions that a host reaches from outside the control's own user interface.
 */
public interface IMapperBackdoor {

    /**
     * Makes a ping and its aliases from the mapping of sourceLeaf and rewrites the mapping under
     * target to use them.
     */
    public void refactorToPing(TargetNode target, SourceTreeNode sourceLeaf);
}
