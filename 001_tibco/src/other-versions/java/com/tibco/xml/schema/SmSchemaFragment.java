/*
 * Joins the fragment and namespace contracts and adds iterators over a fragment's foreign
 * attributes and annotations.
 */
package com.tibco.xml.schema;

import com.tibco.xml.tns.parse.TnsFragment;

import java.util.Iterator;

/**
 * This interface represents schema fragment.
 */
public interface SmSchemaFragment extends TnsFragment, SmNamespace {
    public Iterator getMetaForeignAttributes();
    public Iterator getAnnotations();
}
