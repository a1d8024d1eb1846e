/*
 * Models an xsl:function declaration with a name, parameters and a body, plus a declared return
 * sequence type and an override flag held as a Boolean.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.schema.SmSequenceTypeBundle;

/**
 * Model of an <xsl:function> element.
 * 
 */
public interface TmFunction extends TmDeclarationElement, TmHasNameAttribute, TmHasParamElements, TmHasTemplateBody {
    SmSequenceTypeBundle getReturnType();
    void setReturnType(SmSequenceTypeBundle returnType);
    Boolean getOverride();
    void setOverride(Boolean override);
}
