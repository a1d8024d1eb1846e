package com.tibco.xml.transform.writer;

public interface AttributeGroupHandler extends NodeWriter {
}
