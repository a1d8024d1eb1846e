package com.tibco.xml.schema;

import java.util.Iterator;

/**
 * Interface representing the &lt;key&gt;, &lt;keyref&gt;, and 
 * &lt;unique&gt; XML Schema elements.
 * The XPath subset for selectors and fields is defined inside
 * the Schema specification section 3.11.6.
 */
public interface SmIdentityConstraint extends SmComponent {

    /** 
     * Matches an identity constraint on a &lt;xs:key&gt; (definition category)
     * @see #getCategory
     */
    public static final int KEY = 0;
    
    /** 
     * Matches an identity constraint on a &lt;xs:keyref&gt; (definition category)
     * @see #getCategory
     */
    public static final int KEYREF = 1;
    
    /** 
     * Matches an identity constraint on a &lt;xs:unique&gt; (definition category)
     * @see #getCategory
     */
    public static final int UNIQUE = 2;

    /**
     * Path interface is a simple abstraction on top of XPath -- only
     * the subset allowed by the schema spec. is allowed. {@see Schema Spec. section 3.11)
     */
    public static interface Path {
        /**
         * This is the literal wildcard step text of the XPath subset. A path can be read by index
         * from 0 to size() - 1, or by repeatedly calling nextTerm(), which drops the first step
         * each time. A path of size 3 therefore yields paths of size 2, 1 and 0. isRelocatable
         * separates paths that may match in any subtree from absolute ones. isAttribute tells
         * whether the path ends on an attribute rather than an element. isContextItem marks the
         * "." path.
         */
        public static final String WILDCARD = "*";

        /**
         * Terms are indicated using index. Get a namespace from the specified
         * index.
         * @param index of term to return namespace of.
         * @return String containing namespace
         */
        public String getStepNamespace (int index);

        /**
         * Terms are indicated using index. Get a name from the specified
         * index.
         * @param index of term to return name of.
         * @return String containing local part.
         */
        public String getStepName (int index);

        /**
         * If false, this is an absolute path. Otherwise, this can be a path of any length,
         * from a relocatable root anywhere in the instance document.
         * @return true if this can be used in any subtree.
         */
        public boolean isRelocatable ();
        
        /**
         * Attribute or element.
         */
        public boolean isAttribute ();
        
        /**
         * @return true if context item, i.e. "."
         */
        public boolean isContextItem ();
        
        /**
         * @return number of terms
         */
        public int size ();
        
        /**
         * Factory method re-using original.
         * @return A new path with the first term stripped.
         */
        public Path nextTerm ();
    } // SmIdentityConstraint.Path
    
    
    /**
     * @return constant representing category of this constraint.
     */
    public int getCategory ();

    /**
     * Gets context element to which this constraint applies.
     * {@see getSelector}.
     */
    public SmElement getContext ();

    /**
     * Index-based XPath subcomponent. Gets the target nodes or elements which 
     * this identity constraint applies to. Refer to the specification and 
     * interface's Path in this class for more information.
     * @return {@link com.tibco.xml.schema.SmIdentityConstraint.Path}.
     */
    public Path getSelector ();

    /**
     * Gets iterator of BuiltIn schema fields to evaluate for 
     * this identity constraint.
     * An iterator over Path objects, indicating the match has
     * to be performed on paths below the matched nodes.
     * @return Iterator of SmIdentityConstraint.Path objects.
     * @see com.tibco.xml.schema.SmIdentityConstraint.Path
     */
    public Iterator getFields ();

    /**
     * If this identity constraint is a &lt;keyref&gt;,
     * get referring key.
     * @return SmIdentityConstraint corresponding to refer attribute
     */
    public SmIdentityConstraint getReferencedKey ();

} // SmIdentityConstraint
