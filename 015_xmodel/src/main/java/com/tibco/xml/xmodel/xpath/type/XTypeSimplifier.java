package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class for simplification xtypes
 *
 */
public class XTypeSimplifier {
	/**
	 * Flattens nested choices and merges alternatives that share a particle term or name,
	 * combining their occurrences. A repeats node is rebuilt around its cleaned child. Any other
	 * type is returned unchanged.
	 */
	public static XType removeChoiceDuplicates(XType xtype) {
		int typeCode = xtype.getTypeCode();
		if (typeCode == 11) { // choice
	        HashMap testDuplicatesMap = new HashMap(); //HashMap<name, Integer> 
	        ArrayList<XType> newAl = new ArrayList<XType>();
        	collectTypes(xtype, XOccurrence.EXACTLY_ONE, newAl, testDuplicatesMap);
	        final XType result = XTypeFactory.createChoice(newAl.toArray(new XType[newAl.size()]));
	        // The new choice keeps the coercion code and XPath of the original choice.
	        if (result instanceof ChoiceXType) {
	        	((ChoiceXType)result).setOriginalCoercionCode(((ChoiceXType)xtype).getOriginalCoercionCode());
	        	((ChoiceXType)result).setOriginalCoercionXpath(((ChoiceXType)xtype).getOriginalCoercionXpath());
	        }	        
	        return result;
		}
		else if (typeCode == 13) { // repeats
			XType child = removeChoiceDuplicates(xtype.getFirstChildComponent());
       		XType result = XTypeFactory.createRepeats(xtype.getContext(), child, xtype.getOccurrence()).simplify();
	        return result;
		}
        return xtype;
	}
    
	/**
	 * Flattens a choice into newAl, carrying the accumulated quantifier. Parentheses are stripped
	 * first so wrapped choices and repeats are still recognised.
	 */
	private static void collectTypes(XType xtype, XOccurrence outerQuantifier,
			ArrayList<XType> newAl, HashMap<Object, Integer> testDupsMap) {

		XType tmp = XTypeSupport.stripParens(xtype);
		int typeCode = tmp.getTypeCode();
		
		if (typeCode == 11) { // choice
			collectTypes(tmp.getFirstChildComponent(), outerQuantifier, newAl,testDupsMap);
			collectTypes(tmp.getSecondChildComponent(), outerQuantifier, newAl, testDupsMap); 
		} else if (typeCode == 10  || typeCode == 12 ) {
			newAl.add(outerQuantifier.equals(XOccurrence.EXACTLY_ONE) ? tmp : XTypeFactory.createRepeats(null, tmp, outerQuantifier));
    	} else if (typeCode == 3
			    || typeCode == 4){
    		// handle some types as collections, with a quantifier
        	if (tmp.getParticleTerm() != null) {
        		addType(tmp.getParticleTerm(), tmp, outerQuantifier, newAl,testDupsMap);
        	} else {
        		MyExpandedName name = tmp.getName();
        		String namestring =  null;
				if (name != null) {
					namestring =  name.toString();
				}
				if (tmp instanceof ElementXType){
					// The substituted type's local name is appended to the key, so substituted
					// forms of the same element stay separate alternatives.
					namestring = namestring + (((ElementXType)tmp).getSubstitutedType()== null?"":((ElementXType)tmp).getSubstitutedType().getLocalName());
				}
				if (name != null) {
					addType(namestring, tmp, outerQuantifier, newAl,testDupsMap);
				} else {
					// Without a name there is no key to merge on, so the type is added as it is.
					newAl.add(tmp);
				}
        	}
		} else if (typeCode == 13) { // repeats
			// Nested repeats combine their occurrences before the inner types are collected.
			XOccurrence paramQuantifier = outerQuantifier.multiplyBy(tmp.getOccurrence());
			collectTypes(tmp.getFirstChildComponent(), paramQuantifier, newAl, testDupsMap);
		} else {		
    		// all other types are added as they are
        	newAl.add(tmp);
    	}
		
	}

	/**
	 * Add to newAl, or adjust the quantifier of the relevant type in newAl
	 * @param name 	   the object used to identify this type
	 * @param xtype	   the XType to add or compare
	 * @param quantifier  occurrence of this item
	 * @param newAl	   the list of xtypes to be returned
	 * @param testDupsMap	the map used only for helping calculate the dups 
	 */
	private static void addType(Object name, XType xtype, XOccurrence quantifier,
			ArrayList<XType> newAl, HashMap<Object, Integer> testDupsMap) {
		// The first occurrence fixes the alternative's position in newAl. Later duplicates only
		// widen the quantifier stored at that index.
		if (!testDupsMap.containsKey(name)) {
			testDupsMap.put(name, new Integer(newAl.size()));
			if (quantifier.equals(XOccurrence.EXACTLY_ONE)) {
				newAl.add(xtype);				
			} else { // optimization to only create RepeatsXType if we have some quantifier
				newAl.add(XTypeFactory.createRepeats(null, xtype, quantifier));
			}
    	} else {
    		int index = testDupsMap.get(name).intValue();
    		XType xt = newAl.get(index);
    		XOccurrence xo = xt.quantifier(); // if already another quantifier, combine it with the new one
    		XOccurrence newQuantifier = xo.choiceBy(quantifier);
    		// The entry is rebuilt only when merging actually changes its quantifier.
    		if (!newQuantifier.equals(xo)) {
    			newAl.set(index, XTypeFactory.createRepeats(xt,newQuantifier).simplify());    			
    		}
    		
		}
	}
	
	
}
