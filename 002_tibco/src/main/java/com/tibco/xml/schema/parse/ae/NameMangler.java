/*
 * A schema visitor that moves schemas and components to new namespaces from an old-to-new map, and
 * swaps each component's name with its ae2xsd "name" meta attribute when one is present. The Set
 * passed in records components already handled. A second swap would undo the first, so that set
 * must be shared by every visit that should treat a component once. Separately, mangleNS
 * percent-escapes characters that are unsafe in namespace URIs.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;
import com.tibco.xml.schema.build.MutableSchema;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NameMangler extends SmVisitor.Default {
    
    /**
     * Keys are old namespaces and values are their replacements.
     */
    Map renamedNamespaces;  //old to new
    SmSchema currentSchema;
    MutableComponentFactory componentFactory;
    Set visitedComponents2;
    
    static boolean debug = "true".equals(System.getProperty("com.tibco.xml.schema.parse.ae.NameMangler.Debug"));

    /**
     * 
     * Rename schemas per the given schema namespace mapping, and swap component
     * names with their ae2xsd "name" meta attribute.
     * 
     * @param renamedNamespaces
     * @param renamedComponents
     * @param componentFactory
     */
    public NameMangler(Map renamedNamespaces, Set renamedComponents, MutableComponentFactory componentFactory) {
        super();
        this.renamedNamespaces = renamedNamespaces;
        this.componentFactory = componentFactory;
        this.visitedComponents2 = renamedComponents;
    }

    @Override
    public void visitSchema(SmSchema schema) throws SmException {
        currentSchema = schema;
        if (debug) {
            System.out.println("mangling schema = " + schema.getNamespace());
        }

        String tns = schema.getNamespace();
        String newTns = (String)renamedNamespaces.get(tns);

        // Unmapped namespaces, and those mapped to themselves, stay unchanged.
        if (null != newTns && !newTns.equals(tns)) {
            ((MutableSchema)schema).setNamespace(newTns);
        }

        // The schema is renamed before the default visit runs.
        super.visitSchema(schema);
    }//visitSchema
    
    @Override
    public void visitComponent(SmComponent component) throws SmException {

        String tns = component.getNamespace();
        String newTns = (String)renamedNamespaces.get(tns);
        if (null != newTns && !newTns.equals(tns) ) {
            ((MutableComponent)component).setNamespace(newTns);
            if (debug) {
                System.out.println("Renamed ns of "+component+" to "+newTns);
            }
        }
        // Membership uses the components' equals and hashCode. The namespace rename above still
        // runs on every visit.
        if(!visitedComponents2.contains(component)) {
            //don't process components twice
            for(Iterator it=component.getMetaForeignAttributes(); it.hasNext();) {
                MutableMetaForeignAttribute ameta = (MutableMetaForeignAttribute)it.next();
                // The name test compares references, so it matches only when getName returns the
                // same String instance as the literal.
                if("name" == ameta.getName() && "http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(ameta.getNamespace())) {
                    //swap the component name and the meta attribute value
                    String mName = component.getName();
                    ((MutableComponent)component).setName(ameta.getValue());
                    // After the swap the attribute holds the previous component name.
                    ameta.setValue(mName);
                    
                    if(debug) {
                    	System.out.println("Renamed name = "+mName+" to "+component.getName());
                    }
                }
            }
            // Components without a name attribute are recorded too, so they are not scanned again.
            visitedComponents2.add(component);
        }
    }
    
    /**
     * Must list the same characters as unsafeCharString: the quick check scans this array, and the
     * loop below uses the string.
     */
    private static final char unsafeChars[] =
        {'%','<','>','\"','{','}','|','\\','^','`'};

    /**
     * Escape characters that are unsafe in namespace URIs as %XX (hex).
     */
    public static String mangleNS(String urlStr) {
    	int len =  urlStr.length();
    	//for longer strings, first check whether any unsafe char is present
    	if(unsafeChars.length <<1 < len) {
    		boolean collision = false;
    		for (int i=0; i<unsafeChars.length; i++) {
    			char chr = unsafeChars[i];
    			if (-1 != urlStr.indexOf(chr)) {
    				collision = true;
    				break;
    			}
    		}
    		if(!collision) return urlStr;
    	}

		StringBuffer result = null;
		int startIdx = 0;
    	// Example: "a<b" copies "a", escapes '<' to "%3C", then the tail adds "b", giving "a%3Cb".
    	for (int i=0; i<len; i++) {
    		char chr = urlStr.charAt(i);
    		if (-1 != unsafeCharString.indexOf(chr)) {
    			if(result == null) {
    				// The buffer is created only at the first unsafe character, so strings needing
    				// no escape return the same instance.
    				result = new StringBuffer(len+2);
    			}
    			//safe block before the unsafe char
    			result.append(urlStr.substring(startIdx, i)); 
    			appendEscapedChar(result, urlStr.charAt(i));
    			//for next safe block
				startIdx = i+1;
    		}
		}  //char loop
    	
    	if(result == null) {
    		return urlStr;
    	} else {
    		//end with the trailing safe block
        	result.append(urlStr.substring(startIdx, len)); 
    		return result.toString();
    	}
    }


    private static void appendEscapedChar(StringBuffer result, char chr) {
        // Hex digits are written right to left into a 5-slot array, which holds up to four digits
        // plus '%'. No zero padding is added.
        int bufr = 5;
        char[] ca = new char[bufr];
        int ii = bufr-1;
        int nibble = chr;
        //hex digits, least significant first
        do {
            int digit = nibble & 15;
            digit -= 10;
            // Example: '<' is 60. Its low nibble 12 minus 10 is 2, giving 'C'. Then the nibble 3
            // gives '3', and the loop stops at zero, so "%3C" is appended.
            char dc = digit < 0 ? (char)('0' + digit + 10) : (char)('A' + digit);
            ca[ii--] = dc;
            nibble >>>= 4;
        } while(0 != nibble);
        ca[ii] = '%';
        result.append(ca, ii, bufr-ii);
    }
    
    private static final String unsafeCharString = "%<>\"{}|\\^`";
}
