package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Same as XTypeFactoryImpl but creates substitution group members when subgroup heads are encountered.
 * 
 */
public class XTypeFactoryCreateSubGroupsImpl extends XTypeFactoryImpl {
	private IQNameResolver resolver;
	private boolean inputSide = true;
	
	public XTypeFactoryCreateSubGroupsImpl (IQNameResolver resolver) {
		this.resolver = resolver;
	}

	public void reset(IQNameResolver resolver) {
		this.resolver = resolver;
	}
	
	public void setInputSide(boolean inputSide) {
		this.inputSide = inputSide;		
	}
	
	/**
	 * When the resolver has substitution groups and this element heads one, the result is a choice
	 * of the head and every member reached through the group map. The type argument is not used on
	 * that path. Otherwise a plain element is built.
	 */
	public XType createElement (XTypeContext context, IElement element, IType type) {
		HashMap subGroupMap = resolver.getSubGroupMap();
	    if (subGroupMap.size() > 0) {
	        HashSet elements = new HashSet();
			collectSubGroups(element.getExpandedName(), subGroupMap, elements);
	        if (!elements.isEmpty()) {
	            XType choice = createSubGroupChoice(context, element, elements);
	            if (choice != null) {
	                return choice;
	            }
	        }
	    }
		return super.createElement(context, element, type);
	}

	/**
	 * Adds every name reachable from the given head through the substitution group map. The head
	 * itself is added only if some member lists it. A name already collected is not expanded
	 * again.
	 */
	private void collectSubGroups(MyExpandedName name, HashMap<MyExpandedName, ArrayList<MyExpandedName>> map, HashSet<MyExpandedName> elements) {
		ArrayList<MyExpandedName> col = map.get(name);
        if (col == null) {
            return;
        }
        for (MyExpandedName subName : col) {
            if (elements.add(subName)) {
                collectSubGroups(subName, map, elements);
            }
        }
    }
    
    private XType createSubGroupChoice(XTypeContext context, IElement element, HashSet<MyExpandedName> members) {
        ArrayList<XType> choiceMembers = new ArrayList<XType>(members.size());

        // An abstract head cannot appear in an instance, so only a non-abstract head becomes an
        // alternative, always placed first.
        if (!element.isAbstract()) {
        	choiceMembers.add(super.createElement(context, element, null));
        }
        
        for (MyExpandedName name : members) {
	        // Members the resolver cannot find for the current input or output side are left out
	        // of the choice.
	        IElement subElement = resolver.getElement(name, inputSide);
	       	if (subElement == null) {
	       		continue;
	       	}
            choiceMembers.add(super.createElement(context, subElement, null));
        }
        // This happens only for an abstract head whose members all fail to resolve. The caller
        // then builds a plain element.
        if (choiceMembers.size() < 1) {
        	return null;
        }
        //in case its abstract we cannot sort the first element
        int start = element.isAbstract() ? 0 : 1;  
        XType[] choice = choiceMembers.toArray(new XType[choiceMembers.size()]);
        
        //sort the substitution group members by name, a non-abstract head stays first
		Arrays.sort(choice, start, choice.length, new Comparator<XType>() {
			public int compare(XType o1, XType o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		// With a single alternative the result is that member itself, not a ChoiceXType, so it is
		// not marked.
		XType result = createChoice(context, choice);
		
		//if choice, mark it as created for a substitution group
        if (result instanceof ChoiceXType) {
			((ChoiceXType)result).setSubGroupAutoCreatedChoice();
		}
		return result;
    }

}
