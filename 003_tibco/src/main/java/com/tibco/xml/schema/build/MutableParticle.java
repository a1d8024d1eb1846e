package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmParticle;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableParticle extends MutableComponent, SmParticle {
}
