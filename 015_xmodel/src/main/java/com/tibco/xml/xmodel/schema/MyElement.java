/*
 * Base element holding an expanded name and a type. Most IElement queries return fixed defaults of
 * null or false. getType creates a MyType on first use when no type was given. addChild then
 * appends particles to that type's content model, so a subclass gains children without holding its
 * own list.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;

public abstract class MyElement implements IElement
{
    /**
     * Left null by the default constructor. A subclass must assign it, as MyComboRoot does, before
     * any name getter runs.
     */
    protected MyExpandedName mExpandedName;
    /**
     * May start null. Read it through getType, which fills it in, and not directly.
     */
    protected IType mType;


	/**
	 * Default ctor
	 */
	public MyElement() {	}

  
	
		public MyElement(MyExpandedName name, IType type) {
        mExpandedName = name;
        mType=type;
    }

    /**
     * Returns the element's type, creating a default type if none was set.
     */
    public IType getType()
    {   
    	// The created MyType is stored, so later calls and addChild all work on the same type
    	// object.
    	if (mType == null) mType = new MyType();
        return mType;
    }

    public MyExpandedName getTypeName() {
        return null;
    }



    @Override
	public IFile getSchemaOrWsdlFile() {
		return null;
	}


    public MyExpandedName getExpandedName()
    {
        return mExpandedName;
    }

	public String getLocalName()
	{
	    // Throws NullPointerException if mExpandedName was never set.
	    return mExpandedName.getLocalName();
	}

	public String getNamespace()
	{
	    return mExpandedName.getNamespaceURI();
	}

	public String getQualifiedName(INamespaceResolver namespaceTable) {
		return null;
	}
    
    public IElement getSubstitutionGroup() {
        return null;
    }

    public String getTargetPrefix() {
        return null;
    }
    public boolean hasDefaultValue() {
        return false;
    }
    public boolean isAbstract() {
        return false;
    }
    public boolean isNillable() {
        return false;
    }
    public boolean isUnresolvedRef() {
        return false;
    }
    public boolean isValidSubstitution(IElement candidateElement) {
        return false;
    }
    
   
	public String getErrorMessage() {
		return null;
	}
	/**
	 * The element serves as its own identity term, unlike MyInfoElement, which returns null.
	 */
	public Object getIdentityTerm() {
		return this;
	}
	
	/**
	 * Wraps childElem in a MyParticle with the given bounds and adds it to the list from the
	 * type's content model. The child is only kept if getParticles returns the model's own list,
	 * as MyModelGroup does.
	 */
	public void addChild(IElement childElem, int minOccurs, int maxOccurs) {
		ArrayList<IParticle> particles = getType().getContentModel().getParticles();
		MyParticle newPart = new MyParticle(minOccurs, maxOccurs);
		newPart.setTerm(childElem);
		particles.add(newPart);
	}
	
	// not part or message
	public boolean isMessage() {
		return false;
	}
	public boolean isPart() {
		return false;
	}

	public String getVarNameForPart() {
		return null;
	}

	public MyExpandedName getMessageNameForPart() {
		return null;
	}
   
   public boolean isJavaObject() {
      return false;
   }

   public ErrorMessage checkLiteralValue(String value) { return null; }

    
}
