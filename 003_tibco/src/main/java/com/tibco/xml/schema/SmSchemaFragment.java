package com.tibco.xml.schema;

import com.tibco.xml.tns.parse.TnsFragment;

import java.util.Iterator;

/**
 * A schema fragment, from which a schema
 * is constructed.
 */
public interface SmSchemaFragment extends SmNamespace,TnsFragment {
    /**
     * Return an iterator of the foreign attributes present on xs:schema in this schema fragment.
     *
     * @return The iterator, which is unmodifiable.
     */
    public Iterator getMetaForeignAttributes();

    /**
     * Return an unmodifiable iterator over the annotations present in this schema fragment.
     */
    public Iterator getAnnotations();
}
