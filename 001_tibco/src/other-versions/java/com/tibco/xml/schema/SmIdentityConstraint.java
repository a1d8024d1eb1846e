package com.tibco.xml.schema;

import java.util.Iterator;

/**
 * An identity constraint (key, keyref or unique) declared on an element. It has a selector path
 * and one or more field paths.
 */
public interface SmIdentityConstraint extends SmComponent {

    /**
     * Category codes returned by getCategory. KEYREF constraints are the ones whose
     * getReferencedKey returns a non-null key.
     */
    static final public int KEY = 0;
    static final public int KEYREF = 1;
    static final public int UNIQUE = 2;

    /**
     * Return one of <code> KEY</code>, <code>KEYREF</code> or <code>UNIQUE</code>
     * @return the category
     */
    int getCategory();

    /**
     * returns an expression denoting a subset of the context node-set
     * @return the selector
     */
    Path getSelector();

    /**
     * expressions denote nodes from that subset whose values are recorded
     * @return the field expressions
     */
    Iterator getFields();

    /**
    * For KEYREF category only references a key_definition (similar to ElementDecl)
    * KEY (or UNIQUE) definitions have their category represented within this class however
     * they may be contrasted with a KEYREF which is represented by having <code>
     * getReferencedKey</code> returning something non null. Hence the above methods
     * all relate to keys*, however the definition of category allows it to be KEYREF
     * in which case the keys in getfields etc. is also present in the KEY (referenced)
    */
    SmIdentityConstraint getReferencedKey();

    /**
     * The parent element which declares the identity constraint
     * @return the context element
     */
    SmElement getContext();

    /**
     * A path is a list of steps indexed from 0 to size() - 1, each with a namespace and a name.
     * nextTerm drops step 0, so a path of size 3 yields one of size 2. The relocatable flag is not
     * counted in size().
     */
    interface Path {
        static final public String WILDCARD = "*";

        /**
         * Expressions are made up of a number of 'steps'
         * For each step, what namespace must the nodes be in
         * If the namespace is absent then the element must have no namespace
         * @param i a step in range [0...size() -1]
         * @return the step's namespace.
         */
        String getStepNamespace(int i);
        /**
         * For each step return the name the element represents
         * @param i a step in range [0...]
         * @return the step's name.
         */
        String getStepName(int i);

        /**
         * @return true if this expression can point to [children and descendants]
         */
        boolean isRelocatable();

        /**
         * @return true if the last step is an attribute
         */
        boolean isAttribute();

        /**
         * @return size of the expression (ignoring whether it is relocatable or not)
         */
        int size();

        /**
         * Create a path expression that has had the first term removed
         * @return The new shorter path.
         */
        Path nextTerm();
        
    }
}
