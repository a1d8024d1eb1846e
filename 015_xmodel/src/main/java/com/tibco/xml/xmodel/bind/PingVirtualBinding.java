/*
 * Ping element shown for an alias mapping. It is created with its mapping already set, and it adds
 * a not-applicable flag that defaults to false and is only stored and returned here.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * A ping element the mapper shows for an alias mapping; it may be marked not applicable when
 * the mapping does not apply where it stands.
 */
public class PingVirtualBinding extends PingBinding {

    private boolean notApplicable;

    public PingVirtualBinding(BindingElementInfo elementInfo, MyExpandedName name, IAliasMappingPlus mapping, String targetPath) {
        super(elementInfo, name, targetPath);
        setTargetAliasMappingPlus(mapping);
    }

    public boolean getNotApplicable() {
        return notApplicable;
    }

    public void setNotApplicable(boolean notApplicable) {
        this.notApplicable = notApplicable;
    }
}
