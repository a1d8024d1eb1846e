/*
 * Declares a node with a name, two CompiledPatterns, a SerializableExpr query and six
 * AttributeValueTemplate slots (content, namespace, local, prefix, uri and value), each with a
 * getter and setter.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xquery.expr.SerializableExpr;

public interface ElementConstructorNode
    extends BaseNodeB, QueryHolder, ValueNode {

    String getName5();
    void setName5(String name);

    CompiledPattern getPattern();
    void setPattern(CompiledPattern pattern);

    CompiledPattern getAltPattern();
    void setAltPattern(CompiledPattern altPattern);

    SerializableExpr getQueryExpr();
    void setQueryExpr(SerializableExpr queryExpr);

    /**
     * Every AttributeValueTemplate comes from AttributeValueTemplate.parse, its only creator,
     * which splits text into literal strings and brace-delimited expressions.
     */
    AttributeValueTemplate getContent();
    void setContent(AttributeValueTemplate content);

    AttributeValueTemplate getNamespaceTemplate();
    void setNamespaceTemplate(AttributeValueTemplate namespaceTemplate);

    AttributeValueTemplate getLocalTemplate();
    void setLocalTemplate(AttributeValueTemplate localTemplate);

    AttributeValueTemplate getPrefixTemplate();
    void setPrefixTemplate(AttributeValueTemplate prefixTemplate);

    AttributeValueTemplate getUriTemplate();
    void setUriTemplate(AttributeValueTemplate uriTemplate);

    AttributeValueTemplate getValueTemplate();
    void setValueTemplate(AttributeValueTemplate valueTemplate);

}
