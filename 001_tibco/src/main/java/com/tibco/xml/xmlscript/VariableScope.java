package com.tibco.xml.xmlscript;

import org.w3c.dom.Node;

/**
 * A variable scope interface. 
 */

public interface VariableScope {
    
    /*****************
     *
     * variables
     *
     *****************/

    /**
     * Creates a new node variable holding the specified node. 
     */
    public void setNode(String namespace, String localName, Node node);
    
    /**
     * Retrieves the value of the indicated node variable.
     * @return the value as a Node
     */
    public Node getNode(String namespace, String localName) throws NoSuchVariableException;
     
    /**
     * Creates a new number variable.
     */
    public void setNumber(String namespace, String localName, double value);

    /**
     * Retrieves the value of the indicated number variable.
     * @return the value as a double
     */
    public double getNumber(String namespace, String localName) throws  NoSuchVariableException;
    
    /**
     * Creates a new boolean variable.
     */
    public void setBoolean(String namespace, String localName, boolean value);
    
    /**
     * Retrieves the value of the indicated boolean variable.
     * @return the value as a boolean
     */
    public boolean getBoolean(String namespace, String localName) throws NoSuchVariableException;

    /**
     * Creates a new string variable.
     */
    public void setString(String namespace, String localName, String value);
    
    /**
     * Retrieves the value of the indicated string variable.
     * @return the value as a String
     */
    public String getString(String namespace, String localName) throws NoSuchVariableException;

    
    /*****************
     *
     * operators
     *
     *****************/
    
    /**
     * Allocates a new variable values frame.
     */
    public void beginScope();

    /**
     * Appends a node to the current scope.
     */
    public void appendNode (Node node);

    /**
     * Gets the last-added node result
     */
    public Node getLastNode();
    
    /**
     * Deallocates the current variable values frame.
     */
    public void endScope();
        
    /**
     * Clears all local variable frames.
     */
    public void clear();
}
