/*
 * Builds a model group: particles are appended or inserted at an index, the compositor is set as
 * an int, and getCurrentParticles reads the particles as they stand during building.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchemaError;
import java.util.Iterator;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableModelGroup extends MutableComponent, SmModelGroup {
    void addParticle(SmParticle particle);
    void addParticle(int index, SmParticle particle);
    Iterator getCurrentParticles();
    SmSchemaError redefine();
    void setCompositor(int compositor);
}
