/*
 * Declares a ping: a named dictionary entry of element or type kind that belongs to a ping file
 * and holds aliases. getElementOrTypeName and setElementOrTypeName cover both kinds through one
 * expanded name.
 */
package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;

public interface IPing extends IPingThing {
    
    MyExpandedName getPingName();
    String getPingPrefix();    
    void setLocalName(String newLocalName);
    void setNamespace(String newNamespace);
    String getDisplayName();
    
    MyExpandedName getElementOrTypeName();
    void setElementOrTypeName(MyExpandedName newName);

    MyExpandedName getElementName();

    IElement getElementDecl();

    MyExpandedName getTypeName();

    IType getTypeDef();

    IPingFile getPingFile();
    IFile getFile();
    IFile getSchemaFile();

    boolean hasChildren();

    /**
     * Add a new Alias to a Ping
     */
    public boolean addAlias(IPingAlias newAlias);

    /**
     * Aliases come two ways: an array shaped for display and an ArrayList.
     */
    IPingAlias[] getAliasesForDisplay();
    ArrayList<IPingAlias> getListOfAliases();

    boolean isClone();
    boolean isMissing();
    boolean isReal();
    boolean isElement();
    boolean isType();

    void setDoc(String docString);
    String getDoc();

    void validate();

    IQNameResolver getQNameResolver();
}
