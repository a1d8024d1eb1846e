package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmDataComponent;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableDataComponent extends MutableComponent, SmDataComponent {
}
