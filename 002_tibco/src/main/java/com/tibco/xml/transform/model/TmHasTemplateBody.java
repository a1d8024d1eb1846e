package com.tibco.xml.transform.model;

/**
 * Element having a template body
 */
public interface TmHasTemplateBody extends TmNode {
  
    /**
     * IfElement2 and TemplateBodyContainer return their own list, not a copy, and normalize by
     * calling normalizeBodies on it.
     */
    TmInsideTemplateBodyList getTemplateBody();
    void normalize();
}
