package com.tibco.xml.xmodel;

import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyExpandedPath;

import java.util.ArrayList;

/**
 * Node in a tree of bindings. The is...Binding flags let callers test the kind without casting to
 * concrete Binding classes.
 */
public interface IBinding extends INamespaceResolver {
    XsltVersion getVersion();

	/**
	 * get a formula as a String;
	 * @return the String
	 */
	String getFormula();

	/**
	 * Returns the name of this entity, or null.
	 * @return MyExpandedName or null
	 */
	MyExpandedName getName();

	MyExpandedName getDataComponentName(INamespaceResolver nsResolver);

	MyExpandedName getEName();
	
	/**
	 * Gets the i-th child of the binding.
	 * @param i
	 * @return Binding = i-th child
	 */
	Binding getChild(int i);
	
	/**
	 * Is this a data component?
	 * @return boolean
	 */
      boolean isDataComponent();

    boolean isValueOfBinding();
    boolean isChooseBinding();
    boolean isForEachBinding();
    boolean isCommentBinding();

    boolean isCopyOfBinding();

    boolean isIfBinding();
    boolean isTemplateBinding();

    boolean isMarker();
    boolean isAttributeBinding();

    boolean isPingStuff();

	String serializeWithIndentOption(boolean indent);
	Binding cloneDeep();

	MyExpandedPath getPath();

	int getChildCount();
	ArrayList<? extends Binding> getChildArray();

    /**
     * XsltHelper.doReplaceInAllformulas writes the rewritten text back through this setter.
     */
    public void setFormula(String formula);
}
