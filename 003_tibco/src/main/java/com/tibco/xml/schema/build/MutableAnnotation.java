/*
 * Lets a builder fill an annotation bit by bit: appinfo and documentation subtrees, comments and
 * processing instructions are added one at a time, and a namespace context is set alongside them.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.SmAnnotation;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableAnnotation extends MutableComponent, SmAnnotation {
    void addAppInfo(XmlTreeNode appinfo);
    void addComment(String comment);
    void addDocumentation(XmlTreeNode doc);
    void addPI(String target, String instruction);
    void setNamespaceContext(NamespaceContext ctx);
}
