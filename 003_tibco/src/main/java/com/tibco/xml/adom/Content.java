package com.tibco.xml.adom;

import com.tibco.xml.util.SaxSink;

/**
 * Basic content element
 */
public interface Content extends Adom, SaxSink {
}
