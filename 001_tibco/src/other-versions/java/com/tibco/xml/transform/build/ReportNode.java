package com.tibco.xml.transform.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence2.SequenceTypeList;
import com.tibco.xml.transform.ast.DelegatingFocusContext;
import com.tibco.xml.transform.error.TransformError;
import com.tibco.xml.transform.node.LexicalContextFactory;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TypedNode;
import com.tibco.xml.xquery.expr.DefaultFunctionSet;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.FunctionSet;
import com.tibco.xml.xquery.expr.StaticContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A node of the report tree built while compiling a template.
 */
public final class ReportNode {

    /**
     * templateName puts names in this namespace.
     */
    public static final String NAMESPACE = "http://www.xmltools.example/ns/template-report";
    
    /**
     * Zero-length arrays are returned when nothing was added. With no elements, one instance can
     * serve every caller.
     */
    private static final SmSequenceType[] EMPTY_TYPES = new SmSequenceType[0];
    private static final TemplateStep[] EMPTY_STEPS = new TemplateStep[0];
    
    /**
     * Parent node
     */
    private ReportNode parent;
    /**
     * Original source node
     */
    private final Node2 source;
    /**
     * Children
     */
    private ArrayList children;
    /**
     * Starts as a DefaultFunctionSet, and addFunctions merges into it.
     */
    private FunctionSet functions = new DefaultFunctionSet ();
    /**
     * Executable steps for the template.
     */
    private ArrayList steps;
    
    /**
     * Initial type, may be modified after being set.
     */
    private SmSequenceType initialType;
    /**
     * The remaining type after output.
     */
    private SmSequenceType remainingType;
    /**
     * The current type at this node
     */
    private SmSequenceType currentType;
    /**
     * The output type.
     */
    private SmSequenceType outputType;
    /**
     * The input type.
     */
    private SmSequenceType inputType;
    /**
     * The expected type.
     */
    private SmSequenceType expectedType;
    /**
     * The binding type.
     */
    private SmSequenceType bindingType;
    /**
     * The set of context items.
     */
    private ExprContext2 contextItems;

    /**
     * The set of variables.
     */
    private ExprContext2 variableSet;

    /**
     * The select set.
     */
    private ExprContext2 selectSet;

    /**
     * The output recorder.
     */
    private OutputHolder holder;
    
    /**
     * The container, if the node is held in a container.
     */
    private ReportNode container;
    
    /**
     * The owner of an action if it is not this node.
     */
    private ReportNode owner;
    
    /**
     * True if this node is terminal, ie the end of a branch.
     */
    private boolean terminal;
    /**
     * Action for the current match.
     */
    private TransformError action;
    /**
     * A debug label.
     */
    private String label;
    
    /**
     * A namespace context.
     */
    private StaticContext namespaceContext;
    
    /**
     * True if the part of the tree under this node was suppressed.
     */
    private boolean suppressed;
    
    /**
     * The binding for a multi-schema type
     */
    private ErrorKind binding;
    
    /**
     * True if the context has been set
     */
    private boolean contextSet;
    
    /**
     * The set of input types used for cascading contexts.
     */
    private SequenceTypeList contextTypes;
    
    
    /**
     * The remaining input types not covered by this node.
     */
    private SequenceTypeList missingTypes;
    
    /**
     * True if this node is missing its ending terms
     */
    private boolean missingTerminated;
    
    /**
     * Types used to pad out the region.
     */
    private SequenceTypeList trailingTypes;
    
    /**
     * The nodes that are branches off this node, one for each context type.
     */
    private ArrayList branches;
    /**
     * Set through setBranch(-1) and kept apart from the indexed branches.
     */
    private ReportNode defaultBranch;
    /**
     * The index if held in a container
     */
    private int containerIndex;
    
    /**
     * The name
     */
    private ExpandedName name;
    
    
    /**
     * Support for creation of a toplevel.
     */
    public static ReportNode create (CompileContext config, TransformOptions options) {
        // Do some parameter checks
        if (config == null) {
            throw new IllegalArgumentException ("config cannot be null");
        }
        if (config.getType() == null) {
            throw new IllegalArgumentException ("config.getExpectedOutput() cannot be null.");
        }
        
        TypedNode root = config.getHandler();
    	// The focus combines the handler's lexical context with the configured input, and
    	// namespaces are bound on top of it.
    	DelegatingFocusContext focus = new DelegatingFocusContext (LexicalContextFactory.createLexicalContext(root), config.getInput ());
        ExprContext2 context = config.getNamespaces().bind(focus);
        SmSequenceType contextType = config.getType();
        // The configured type serves as both the initial and the remaining type of the root, which
        // has no parent and container index 1.
        return TransformPlanner.buildContext (root, null, context, contextType, contextType, 1, options);
    }
    
    /**
     * Finds a branch
     * @param index
     */
    public ReportNode getBranch (int index) {
        // Null until the first setBranch. After that, slots never set hold null.
        if (branches == null) {
            return null;
        }
        return (ReportNode)branches.get (index);
    }
    /**
     * A matching operation.
     */
    public ReportNode bindTerm (ExprContext2 context, SmSequenceType type, SmNamespaceProvider namespaceProvider, 
                                int containerIndex) {
        // Only a null type is rejected; every other call returns null.
        if (type == null) {
            throw new NullPointerException ("Null binding term");
        }
        return null;
    }
    /**
     * Get the parent
     */
    public ReportNode getParent () { return parent; }
    /**
     * Get the source
     */
    public Node2 getSource () { return source; }
    public SmSequenceType getCurrentType () { return currentType; }
    public void setCurrentType (SmSequenceType type) { checkNotLocked (); currentType = type; }
    /**
     * Add an action to be performed on this node.
     * @param action_
     */
	public void setAction (TransformError action_) { checkNotLocked (); this.action = action_; }
	
	public TransformError getAction () {return action;}
    /**
     * Sets the action of an owner node.
     */
    public void setAction (TransformError action_, ReportNode owner_) { checkNotLocked (); this.action = action_; this.owner = owner_; }
    /**
     * Gets the owner of the action.
     */
	public ReportNode getOwner () { return owner; }
    /**
     * Set the debug label.
     * @param label
     */
	public void setLabel (String label) { this.label = label; }
    /**
     * Get the debug label
     */
	public String getLabel () { return this.label; }
    /**
     * Get the output type
     */
	public SmSequenceType getOutputType () { return outputType; }
    /**
     * Sets the output type
     * @param outputType_
     */
	public void setOutputType (SmSequenceType outputType_) { checkNotLocked (); outputType = outputType_; }
	public SmSequenceType getInputType () { return inputType; }
    /**
     * Sets the input type
     * @param inputType_
     */
	public void setInputType (SmSequenceType inputType_) { checkNotLocked (); inputType = inputType_; }
    /**
     * Finds the next child.
     */
	public ReportNode nextSibling () {
	    // A root node has no siblings.
	    if (getParent () == null) {
	        return null;
	    }
	    int index = getParent().indexOfChild (this);
        if (index + 1 < getParent().getChildCount ()) {
            return getParent().getChild (index + 1);
        }
	    return null;
	}
    /**
     * Gets the index of the child
     * @param child
     */
	public int indexOfChild (ReportNode child) {
	    // Compares by identity and gives -1 when the node is not a child of this one.
	    for (int i = 0; i < getChildCount (); i++) {
	        if (getChild (i) == child) {
	            return i;
	        }
	    }
	    return -1;
	}
    /**
     * Does this node or its children need a context?
     */
    public boolean needsContext () {
        // True when this node lacks its ending terms or a direct child has its context set.
        // Grandchildren are not checked.
        if (isMissingTerminated ()) {
            return true;
        }
        for (int i = 0; i < getChildCount (); i++) {
            if (getChild (i).isContextSet ()) {
                return true;
            }
        }
        return false;
    }   
    public boolean hasTerminalChild () {
        for (int i = 0; i < getChildCount (); i++) {
            if (getChild (i).isTerminal ()) {
                return true;
            }
        }
        return false;
    }
    public boolean hasBinding () {
        for (int i = 0; i < getChildCount (); i++) {
            if (getChild (i).getBinding () != null) {
                return true;
            }
        }
        return false;
    }
    /**
     * True if the node is suppressed
     */
    public boolean isSuppressed () { return suppressed;}

    /**
     * Indicate that the node is suppressed
     * @param suppressed_
     */
    public void setSuppressed (boolean suppressed_) {
        checkNotLocked (); suppressed = suppressed_;
    }
    
// -- Tree manipulation stuff

	/**
     * Adds a node.  Called automatically.
	 * @param child
	 */
	private void addChild (ReportNode child) {
	    // Once this node is locked no child can be attached, so constructing a ReportNode with a
	    // locked parent throws.
	    checkNotLocked ();
	    if (children == null) {
	        children = new ArrayList ();
	    }
	    children.add (child);
	}
	
	public boolean hasChildren () {
	    // Children are never removed, so this stays true after the first child is added.
	    return children != null;
	}
    /**
     * Finds the child built from the given source node
     */
	public ReportNode findChild (Node2 node_) {
		if (children == null) {
			return null;
		}
		for (int i = 0; i < children.size (); i++) {
			ReportNode child = (ReportNode)children.get (i);
		    // Matches the source by identity and returns the first such child.
		    if (child.getSource () == node_) {
		    	return child;
			}
		}
		return null;
	}
    
    /**
     * Gets a child
     */
    public ReportNode getChild (int index) {
        // With no children the list is null, so any index throws NullPointerException.
        return (ReportNode)children.get (index);
    }
    
    /**
     * Gets the number of children
     */
    public int getChildCount () {
        if (children == null) {
            return 0;
        }
        return children.size ();
    }
    
    public ReportNode getDefaultBranch () {
        return defaultBranch;
    }
    
    public int getContainerIndex () {
        return containerIndex;
    }
    
    /**
     * Gets the node array
     */
    public ReportNode[] getChildArray () {
        if (children == null)
            return new ReportNode[0];
        // Returns a new array each call; changing it leaves the node's children unchanged.
        return (ReportNode[])children.toArray (new ReportNode[children.size ()]);
    }

// -- Various properties

    /**
     * Sets a context set that can be added to.
     */
    public void setContextItems (ExprContext2 contextItems_) {
        checkNotLocked ();
        // contextItems may never be null, unlike the variable and select sets.
        if (contextItems_ == null) {
            throw new NullPointerException ("Null context set");
        }
        contextItems = contextItems_;
    }

    public ExprContext2 getContextItems () {
    	return contextItems;
    }

    public ExprContext2 getVariableSet () {
    	return variableSet;
    }
    
    public void setVariableSet (ExprContext2 variableSet_) {
        checkNotLocked ();
    	variableSet = variableSet_;
    }

    public ExprContext2 getSelectSet () {
    	return selectSet;
    }
    
    public void setSelectSet (ExprContext2 selectSet_) {
        checkNotLocked ();
    	selectSet = selectSet_;
    }

    
    
    public SmSequenceType getExpectedType () { return expectedType; }
    public void setExpectedType (SmSequenceType expectedType_) { checkNotLocked (); expectedType = expectedType_; }

    public SmSequenceType getBindingType () { return bindingType; }
    public void setBindingType (SmSequenceType bindingType_) { checkNotLocked (); bindingType = bindingType_; }

    public SmSequenceType getInitialType () { return initialType; }
    public void setInitialType (SmSequenceType initialType_) { checkNotLocked (); initialType = initialType_; }

    public SmSequenceType getRemainingType () { return remainingType; }
    public void setRemainingType (SmSequenceType remainingType_) { checkNotLocked (); remainingType = remainingType_; }

    public OutputHolder getHolder () {
        return holder;
    }
    
    public FunctionSet getFunctions () {
        return functions;
    }
    
    /**
     * Adds functions to the function set.
     */
    public void addFunctions (FunctionSet functions_) {
        checkNotLocked ();
        // Merges into the existing set instead of replacing it.
        functions.addAll (functions_);
    }
    
    public ErrorKind getBinding () {
        return binding;
    }
    
    public void setBinding (ErrorKind binding_) {
        checkNotLocked ();
        binding = binding_;
    }
    
    /**
     * Sets a namespace context.
     */
    public void setNamespaceContext (StaticContext namespaceContext) {
    	this.namespaceContext = namespaceContext;
    }
    
    /**
     * Gets a namespace context.
     */
    public StaticContext getNamespaceContext () {
    	return namespaceContext;
    }
    
    /**
     * Adds an executable step.
     */
    public void addStep (TemplateStep step) {
        // Not lock-checked, so steps can still be added after verify. They keep insertion order.
        if (steps == null) {
            steps = new ArrayList ();
        }
        steps.add (step);
    }
    
    public boolean hasSteps () {
        return steps != null;
    }
    
    /**
     * Gets the executable steps.
     */
    public TemplateStep[] getSteps () {
        if (steps == null) {
            return EMPTY_STEPS;
        }
        // Each call returns a new array.
        return (TemplateStep[])steps.toArray (new TemplateStep[steps.size ()]);
    }
    
    /**
     * Adds a branch to the node
     * @param index_ -1 for the default branch
     */
    public void setBranch (int index_, ReportNode branch) {
        checkNotLocked ();
        if (branches == null) {
            branches = new ArrayList ();
        }
        // Valid indexes run from -1, the default branch, to one below the number of context types.
        // With three context types, setBranch(1, b) leaves the list as [null, b, null]. With none,
        // only -1 is accepted.
        int size = this.getContextTypes ().length;
        if (index_ >= size) {
            throw new IllegalArgumentException ("Out of range");
        }
        // Pads with nulls so that set() below stays in range.
        while (branches.size () < size) {
            branches.add (null);
        }
        if (index_ == -1) {
            defaultBranch = branch;
        }
        else {
            branches.set (index_, branch);
        }
    }
    
    /**
     * Sets a container
     * @param container_
     * @param index_
     */
    public void setContainer (ReportNode container_, int index_) {
        // Not lock-checked, so the container can change after verify.
        container = container_;
        containerIndex = index_;
    }
    
    /**
     * Gets the container
     */
    public ReportNode getContainer () {
        return container;
    }
    
    
    
    /**
     * Marks the context as set; the argument is ignored.
     */
    public void setContextSet (boolean contextSet_) {
        this.contextSet = true;
    }
    
    /**
     * Only clearContextTypes sets this back to false.
     */
    public boolean isContextSet () {
        return contextSet;
    }
    /**
     * Clears the context types.
     */
    public void clearContextTypes () {
        checkNotLocked ();
        contextTypes = null;
        contextSet = false;
    }
    
    /**
     * Adds a context type. 
     */
    public void addContextType (SmSequenceType missingType_) {
        checkNotLocked ();
        if (contextTypes == null) {
            contextTypes = new SequenceTypeList ();
        }
        if (missingType_ == null) {
            throw new NullPointerException ();
        }
        // Adding any context type marks the context as set.
        contextSet = true;
        contextTypes.addItem (missingType_);
    }
    
    /**
     * Adds a missing type. 
     */
    public void addMissingType (SmSequenceType missingType_) {
        checkNotLocked ();
        if (missingTypes == null) {
            missingTypes = new SequenceTypeList ();
        }
        // Null is not rejected here, unlike in addContextType.
        missingTypes.addItem (missingType_);
        
        // Any missing type marks the node as missing its ending terms.
        missingTerminated = true;
    }
    /**
     * Set by terminals to indicate a lack of further terms
     */
    public void setMissingTerminated (boolean terminated) {
        checkNotLocked ();
        // Once missing types exist the flag cannot be cleared. Setting it true is always allowed.
        if (!terminated && missingTypes != null) {
            throw new IllegalStateException ("Already added missing ending terms");
        }
        missingTerminated = terminated;
    }
    
    public boolean isMissingTerminated () {
        return missingTerminated;
    }
    
    /**
     * Adds a trailing type. 
     */
    public void addTrailingType (SmSequenceType trailingType_) {
        checkNotLocked ();
        if (trailingTypes == null) {
            trailingTypes = new SequenceTypeList ();
        }
        trailingTypes.addItem (trailingType_);
    }

    /**
     * True if trailing types were added.
     */
    public boolean hasTrailingTypes () {
        return trailingTypes != null;
    }
    
    /**
     * Gets the missing types
     */
    public SmSequenceType[] getMissingTypes () {
        if (missingTypes == null) {
            return EMPTY_TYPES;
        }
        return missingTypes.toArray ();
    }
    /**
     * Gets the context types
     */
    public SmSequenceType[] getContextTypes () {
        if (contextTypes == null) {
            return EMPTY_TYPES;
        }
        return contextTypes.toArray ();
    }
    /**
     * Gets the trailing types
     */
    public SmSequenceType[] getTrailingTypes () {
        if (trailingTypes == null) {
            return EMPTY_TYPES;
        }
        return trailingTypes.toArray ();
    }
    /**
     * Removes the last trailing type
     */
    public void removeTrailingType () {
        // Throws NullPointerException when no trailing types remain. Removing the last one nulls
        // the list, so hasTrailingTypes turns false again.
        trailingTypes.removeAt (trailingTypes.size () - 1);
        if (trailingTypes.size () == 0) {
            trailingTypes = null;
        }
    }
    
    /**
     * Reports missing types and locks this node and its children.
     */
    public void verify () {
        // Runs once per node; later calls return at once.
        if (locked) {
            return;
        }
        // Null types are only printed to standard error. Verification goes on and the node is
        // still locked.
        if (remainingType == null) {
            System.err.println ("Remaining type null on " + source.getClass ().getName ());
        }
        if (initialType == null) {
            System.err.println ("Initial type null on " + source.getClass ().getName () + 
                    (source.getParent () == null ? "" : " parent " + source.getParent ().getClass ()));
        }
        // Locks this node before its children; each child then locks itself and its own subtree.
        locked = true;
        if (children != null) {
            for (int i = 0; i < children.size (); i++) {
                ReportNode child = getChild (i);
                child.verify ();
            }
        }
    }

    /**
     * Set only by verify and never cleared. Setters that call checkNotLocked then throw
     * IllegalStateException. setLabel, setNamespaceContext, addStep, setContainer, setContextSet
     * and setTerminal do not check.
     */
    private boolean locked;
    
    private void checkNotLocked () 
        throws IllegalStateException
    {
        if (locked) {
            throw new IllegalStateException ("locked");
        }
    }
    
    public void setName (ExpandedName name) {
        checkNotLocked ();
        this.name = name;
    }
    
    /**
     * Sets the terminal flag, marking the end of a branch.
     */
    public void setTerminal (boolean terminal) {
        // Not lock-checked.
        this.terminal = terminal;
    }
    /**
     * Returns true if this node is terminal
     */
    public boolean isTerminal () {
        return terminal;
    }
    
    /**
     * Gets the expanded name, if applicable
     */
    public ExpandedName getName2 () {
        return name;
    }
    
    
    public static ExpandedName templateName (String name) {
        return ExpandedName.makeName (NAMESPACE, name);
    }
    /**
     * Answers namespace lookups from one schema first and from the fallback for everything else.
     */
    static class NamespaceResolver2 implements SmNamespaceProvider
    {
        public Iterator getNamespaces () {
            // Listing namespaces always throws.
            throw new IllegalArgumentException ();
        }
        public SmNamespace getNamespace (String namespaceURI) {
            // A non-empty URI matches the schema only by equal target namespace. A null or empty
            // URI matches a schema with a null or empty namespace.
            if (namespaceURI != null && !namespaceURI.equals ("")) {
                if (schema != null && schema.getNamespace () != null && schema.getNamespace ().equals (namespaceURI)) {
                    return schema;
                }
            }
            else {
                if (schema != null && (schema.getNamespace () == null || schema.getNamespace ().equals (""))) {
                    return schema;
                }
            }
            // Also reached whenever the schema is null.
            return fallback.getNamespace (namespaceURI);
        }
        public NamespaceResolver2 (SmNamespaceProvider fallback_, SmSchema schema_) {
            this.schema = schema_;
            this.fallback = fallback_;
            // The fallback is required, but the schema may be null.
            if (fallback == null) {
                throw new NullPointerException ();
            }
        }
        private SmSchema schema;
        private SmNamespaceProvider fallback;
    }
    public ReportNode (Node2 onode, ReportNode parent_) {
        // Every node needs a source node.
        if (onode == null) {
            throw new IllegalArgumentException ("Null on");
        }
        this.source = onode;
        this.parent = parent_;
        if (parent_ != null) {
            // The node registers with its parent here, so it is always a child of the parent it
            // was built with.
            parent_.addChild (this);
            // Children share the parent's OutputHolder, so every node of a tree writes to one
            // store. Only a root creates a new one.
            holder = parent_.getHolder ();
        }
        else {
            holder = new OutputHolder ();
        }
    }
    
}
