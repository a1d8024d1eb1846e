/*
 * Presents several schemas that share one namespace and flavor as a single SmSchema. addSchema
 * collects the members in insertion order. Lookups ask each member in that order and return the
 * first hit. Component and annotation iterations chain the members' iterators, while accept and
 * checkErrors forward to every member. Members must be added before querying; an empty wrapper
 * finds nothing and yields empty iterations.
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
 * An SmSchema which wraps multiple other schemas together and
 * allows getComponent(s) across all of them.
 */
public class UeberSchema implements SmSchema {
    /**
     * Members in insertion order; that order decides which member wins a name lookup.
     */
    List schemas;
    String namespace;
    SmFlavor flavor;
    
    public void addSchema(SmSchema schema) {
        // Every member is expected to share the wrapper's namespace and flavor, so merged lookups
        // stay within one namespace.
        Debug.assertTrue(SmSupport.equalStrings(namespace,schema.getNamespace()),"Expected \""+namespace+"\" got "+schema.getNamespace());
        Debug.assertTrue(schema.getFlavor() == flavor,"Wrong flavor");
        // indexOf matches by equals, so adding the same schema twice keeps a single entry.
        if (-1 == schemas.indexOf(schema)) {
            schemas.add(schema);
        }
    }
    
    public String getNamespace() {
        return namespace;
    }
    
    public String getNamespaceURI() {
        // Unlike getNamespace, which returns the stored value as is, the URI is normalized through
        // NoNamespace.
        return NoNamespace.normalizeNamespaceURI(namespace);
    }

    public String getLocation() {
        return null; 
    }
    
    public SmFlavor getFlavor() {
        return flavor;
    }
    
    public Iterator getComponents(int type) {
        // One iterator per member, chained in member order; with no members the array is empty.
        Iterator iterators[] = new Iterator[schemas.size()];
        for (int i = 0; i < iterators.length; i++) {
            iterators[i] = ((SmSchema)schemas.get(i)).getComponents(type);
        }
        return Iterators.combine(iterators);
    }

    /**
     * Same lookup with the arguments in the other order.
     */
    public TnsComponent getComponent(String name, int kind) {    
    	return getComponent(kind, name);
    }
    
    /**
     * First match wins: if schemas A then B were added and both define the name, A's component is
     * returned; null when no member has it.
     */
    public SmComponent getComponent(int kind, String name) {
        for (int i = 0; i < schemas.size(); i++) {
            SmComponent tnsComponent = ((SmSchema)schemas.get(i)).getComponent(kind, name);
            if (tnsComponent != null) {
                return tnsComponent;
            }
        }
        return null;
    }
        
    public void checkErrors(SmSchemaError.Handler handler) throws SmException {
        for (int i =0; i< schemas.size(); i++) {
            ((SmSchema)schemas.get(i)).checkErrors(handler);
        }
    }
    
    public Iterator getMetaForeignAttributes() {
        return Iterators.EMPTY;
    }
    
    public Iterator getAnnotations() {
        Iterator iterators[] = new Iterator[schemas.size()];
        for (int i = 0; i < schemas.size(); i++) {
            iterators[i] = ((SmSchema)schemas.get(i)).getAnnotations();
        }
        return Iterators.combine(iterators);
    }
    
    /**
     * @see SmVisitorHost#accept(SmVisitor)
     */
    public void accept(SmVisitor v) throws SmException {
        // The visitor is handed each member in turn, never the wrapper itself.
        for (int i = 0; i < schemas.size(); i++) {
            ((SmSchema)schemas.get(i)).accept(v);
        }
    }
    
    public Iterator getComponentSchemata() {
        return schemas.iterator();
    }
    
    public UeberSchema(String namespace, SmFlavor flavor) {
        super();
        this.namespace = namespace;
        this.flavor = flavor;
        schemas = new ArrayList(3);
    }
}
