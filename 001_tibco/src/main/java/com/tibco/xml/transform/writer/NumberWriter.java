package com.tibco.xml.transform.writer;

public interface NumberWriter extends NodeWriter {
}
