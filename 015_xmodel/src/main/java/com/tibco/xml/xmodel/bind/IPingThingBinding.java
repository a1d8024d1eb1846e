package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;

/**
 * A binding of the ping extension, which the checker skips: it stands for the alias mapping it
 * targets.
 */
public interface IPingThingBinding {

    IAliasMappingPlus getTargetAliasMappingPlus();

    void setTargetAliasMappingPlus(IAliasMappingPlus mapping);

    /** True when the ping maps a single value. */
    boolean isSimple();
}
