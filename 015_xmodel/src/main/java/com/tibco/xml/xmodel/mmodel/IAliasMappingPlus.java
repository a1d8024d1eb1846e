/*
 * Describes an alias mapping behind a ping: the ping's name, whether it is simple, and its error
 * level.
 */
package com.tibco.xml.xmodel.mmodel;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * The alias mapping a ping stands for: the ping's name, and whether it maps a single value.
 */
public interface IAliasMappingPlus {

    MyExpandedName getPingName();

    boolean isSimple();

    ErrorLevel getErrorLevel();
}
