/*
 * Presents several schemas that share one namespace and flavor as a single SmSchema. addSchema
 * collects them in order, and each lookup, iteration, error check or visit is passed on to the
 * members in that same order. Component lookups return the first member's match, while the
 * component and annotation iterators chain every member's results together.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.tns.TnsComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * A UeberSchema is a helper which looks like a single schema, but
 * envelopes lots of others.
 */
public class UeberSchema implements SmSchema {

    //---------------------------------------------------------------------
    // DATA

    List schemas;
    /**
     * The namespace and flavor are fixed at construction, and addSchema checks each incoming
     * schema against them.
     */
    String namespace;
    SmFlavor flavor;

    //---------------------------------------------------------------------
    // CONSTRUCTORS

    public UeberSchema(String namespace, SmFlavor flavor) {
        this.namespace = namespace;
        this.flavor = flavor;
        schemas = new ArrayList(3);
    }

    //---------------------------------------------------------------------
    // MUTATORS

    public void addSchema(final SmSchema schema) {
        // A member must match this wrapper's namespace, compared with SmSupport.equalStrings, and
        // its flavor, compared by identity, so that getNamespace and getFlavor hold for every
        // member.
        Debug.assertTrue(
                SmSupport.equalStrings(namespace, schema.getNamespace()),
                "Expected \""+namespace+"\" got "+schema.getNamespace());
        Debug.assertTrue(schema.getFlavor()==flavor, "Wrong flavor");
        if(-1!=schemas.indexOf(schema)) {
        }
        schemas.add(schema);
    }

    //---------------------------------------------------------------------
    // IMPLEMENTATION of SmSchema

    public String getNamespace() {
        return namespace;
    }

    public String getNamespaceURI() {
        return NoNamespace.normalizeNamespaceURI(namespace);
    }

    public String getLocation() {
        // The wrapper has no source of its own, so it reports no location.
        return null;
    }

    public SmFlavor getFlavor() {
        return flavor;
    }

    public Iterator getComponents(int componentType) {
        // There is one iterator per member, combined in the order the schemas were added. With no
        // members the array is empty.
        Iterator[] iterators = new Iterator[schemas.size()];
        for (int i = 0; i < iterators.length; i++) {
            iterators[i] = ((SmSchema) (schemas.get(i))).getComponents(componentType);
        }
        return Iterators.combine(iterators);
    }

    public TnsComponent getComponent(String name, int type) {
        // Swaps the arguments into the SmSchema-style overload.
        return getComponent(type, name);
    }

    public SmComponent getComponent(int componentType, String name) {
        // Members are searched in the order they were added, and the first non-null component
        // wins. A name defined in two members therefore resolves to the earlier one, and null is
        // returned when no member has it.
        for (int i = 0; i < schemas.size(); i++) {
            SmSchema schema = (SmSchema) (schemas.get(i));
            SmComponent component = schema.getComponent(componentType, name);
            if (null != component) {
                return component;
            }
        }

        return null;
    }

    public void checkErrors(final SmSchemaError.Handler handler) throws SmException {
        // Every member reports to the same handler. An SmException from one member stops the
        // remaining members from being checked.
        for (int i = 0; i < schemas.size(); i++) {
            SmSchema schema = (SmSchema) (schemas.get(i));
            schema.checkErrors(handler);
        }
    }

    public Iterator getMetaForeignAttributes() {
        // Foreign attributes of the members are not merged, so this is always empty.
        return Iterators.EMPTY;
    }

    public Iterator getAnnotations() {
        Iterator[] iterators = new Iterator[schemas.size()];
        for (int i = 0; i < schemas.size(); i++ ){
            iterators[i] = ((SmSchema)(schemas.get(i))).getAnnotations();       
        }
        return Iterators.combine(iterators);
    }

    public void accept(SmVisitor visitor) throws SmException {
        // The visitor passes over every member in turn, as though they were one schema.
        for (int i = 0; i < schemas.size(); i++) {
            SmSchema schema = (SmSchema) (schemas.get(i));
            schema.accept(visitor);
        }
    }

    //---------------------------------------------------------------------
    // MISCELLANEOUS

    public Iterator getComponentSchemata() {
        // Iterates the member list itself, yielding the same schema objects in the order they were
        // added.
        return schemas.iterator();
    }
}
