/*
 * Keeps one lazily loaded catalogue of function categories and constant categories per XSLT
 * version. Functions come from the packaged Functions.xml, parsed by a SAX content handler with a
 * "functions" resource bundle, and registered custom functions are then merged into categories by
 * label. Constants come from Constants.xml with a "constants" bundle. Three XHTML character-entity
 * categories follow, then registered custom constants, merged by key and skipped when the key
 * matches an internal category. Each list is built on the first call to its getter and cached as
 * an array; any failure while loading is rethrown as a RuntimeException. getFunctionsThatStartWith
 * searches the loaded functions by name prefix.
 */
package com.tibco.xml.mappermodel.func;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.xpath.func.CustomFunctions;
import com.tibco.xml.xmodel.xpath.func.FunctionResolver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class FunctionsAndConstants {
    /**
     * One instance per XSLT version, filled only by getInstance; entries are never removed.
     */
    private static final HashMap<XsltVersion, FunctionsAndConstants> instances = new HashMap<XsltVersion, FunctionsAndConstants>();
    
    private FunctionOrConstantCategory[] functionCategories;
    private FunctionOrConstantCategory[] constantCategories;
    private final XsltVersion version;
    
    public static FunctionsAndConstants getInstance() {
      return getInstance(XsltVersion.DEFAULT_VERSION);      
    }
    
    /**
     * @param xsltVersion The XSLT version for which function entries will be loaded.
     * @return The shared instance for that version.
     */
    public static FunctionsAndConstants getInstance(XsltVersion xsltVersion) {
        // Returns the cached instance if present; otherwise it creates one, which loads nothing
        // yet, and stores it for later calls with the same version.
        FunctionsAndConstants result = instances.get(xsltVersion);
        if (result != null) {
            return result;
        }
        result = new FunctionsAndConstants(xsltVersion);
        instances.put(xsltVersion, result);
        return result;
    }
    
    private FunctionsAndConstants(XsltVersion xsltVersion) {
        super();
        this.version = xsltVersion;
    }
    
    public FunctionOrConstantCategory[] getFunctionCategories() {
        // Loads on the first call; a failed load throws before the field is assigned, so it stays
        // null and the next call tries again.
        if (functionCategories==null) {
            loadFunctions();
        }
        return functionCategories;
    }
    public FunctionOrConstantCategory[] getConstantCategories() {
        if (constantCategories==null) {
            loadConstants();
        }
        return constantCategories;
    }
    private void loadFunctions() {
        try {
            ArrayList list = new ArrayList();
            InputStream is = FunctionsAndConstants.class.getResourceAsStream("Functions.xml");
            
            String pkgName = this.getClass().getPackage().getName();
            ResourceBundle rb = ResourceBundle.getBundle(pkgName + ".functions");
            // The third argument is false here and true in loadConstants; the handler fills list,
            // which is later turned into the category array.
            FunctionOrConstantContentHandler handler = new FunctionOrConstantContentHandler(rb, list, false, version);
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(is), handler);
            is.close();
            
            //add in the custom functions
            addCustomFunctions(list);
            
            // The raw list is cast element by element, so every element must be a
            // FunctionOrConstantCategory.
            functionCategories = (FunctionOrConstantCategory[])list.toArray(new FunctionOrConstantCategory[list.size()]);
            
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }
    
    //add in custom functions
    private void addCustomFunctions(ArrayList list) {
        FunctionResolver.getInstance(version);
        for (CustomFunctions.CustomFuncEntry customFunctionEntry : (ArrayList<CustomFunctions.CustomFuncEntry>) (ArrayList) CustomFunctions.getInstance().getCustomFuncs()) {
            String funcName = customFunctionEntry.getFunctionName();
            // Entries without a function name are skipped entirely and create no category.
            if (funcName == null) {
                continue;
            }
            //extract the function category name, create if does not exist
            String categoryName = customFunctionEntry.getCategory();
            FunctionOrConstantCategory category = null;
            // Linear search by label, first match wins; categories created below are also found by
            // later custom functions in the same loop, so functions sharing a category name end up
            // together.
            for (Iterator it = list.iterator(); it.hasNext() ;) {
                FunctionOrConstantCategory cat = (FunctionOrConstantCategory)it.next();
                if (cat.getLabel().equals(categoryName)) {
                    category = cat;
                    break;
                }
            }
            
            String catHelp = customFunctionEntry.getCategoryHelp();
            // The help defaults when null or empty, but it is used only when a new category is
            // created; an existing category keeps its own help.
            if (catHelp == null || catHelp.length()==0) {
                catHelp = CustomFunctions.getDefaultCategoryHelpText();
            }
            //add a category if not matched
            if (category == null) {
                category = new FunctionOrConstantCategory(categoryName, categoryName, catHelp);
                list.add(category);
            }
            
            FunctionOrConstantExample [] examples = null;
            List elist = customFunctionEntry.getExamples();
            if (elist != null) {
                int count = elist.size();
                examples = new FunctionOrConstantExample[count];
                //extract the examples
                for (int i = 0; i < count; i++) {
                    // Each example element is a String array holding the input at index 0 and the
                    // result at index 1.
                    String [] pair = (String [])elist.get(i);
                    examples[i] = new FunctionOrConstantExample(pair[0], pair[1]);
                }
            }
            
            //add the entry to category
            FunctionOrConstantEntry entry = new FunctionOrConstantEntry(
                    customFunctionEntry.getFunctionName(), 
                    customFunctionEntry.getFunctionName(),
                    null, 
                    false,
                    customFunctionEntry.getHelpText(),
                    examples,
                    null);
            entry.setParamNames(customFunctionEntry.getParamNames());
            entry.setXFunction(customFunctionEntry.getXFunction());
            entry.setSuggestedPrefix(customFunctionEntry.getSuggestedPrefix());
            category.addEntry(entry);
        }
    }
    
    

    private void loadConstants() {
        try {
            InputStream is = FunctionsAndConstants.class.getResourceAsStream("Constants.xml");
            ArrayList list = new ArrayList();
            
            String pkgName = this.getClass().getPackage().getName();
            ResourceBundle rb = ResourceBundle.getBundle(pkgName + ".constants");
            
            FunctionOrConstantContentHandler handler = new FunctionOrConstantContentHandler(rb, list, true, version);
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(is), handler);
            is.close();
            
            //add some xhtml characters
            CharacterEntityMap map = new CharacterEntityMap();
            map.addXHTMLLatin();
            list.add(buildEntityCategory(map, rb.getString("latin.label"), rb.getString("latin.description")));
            
            map = new CharacterEntityMap();
            map.addXHTMLSpecial();
            list.add(buildEntityCategory(map, rb.getString("special.label"), rb.getString("special.description")));
            
            //add some xhtml symbols
            map = new CharacterEntityMap();
            map.addXHTMLSymbol();
            list.add(buildEntityCategory(map, rb.getString("symbol.label"), rb.getString("symbol.description")));
            
            //add in the custom constants
            for (CustomFunctions.CustomConstEntry customConst : (ArrayList<CustomFunctions.CustomConstEntry>) (ArrayList) CustomFunctions.getInstance().getCustomConsts()) {
                String catName = customConst.getCategoryName();
                FunctionOrConstantCategory category = null;
                boolean systemCategory = false;
                //if match find category
                for (Object obj : list) {
                    FunctionOrConstantCategory cat = (FunctionOrConstantCategory)obj;
                    // Matched by key here, unlike custom functions, which match by label. A match
                    // on an internal category blocks the constant, while a match on a non-internal
                    // one reuses that category.
                    if (cat.getKey().equals(catName)) {
                        //we've found a match
                        if (cat.isInternal()) {
                            systemCategory = true;
                        }
                        else {
                            category = cat;
                        }
                        break;
                    }
                }
                //don't allow overriding of system categories
                if (systemCategory) {
                    //skip this one
                    continue;
                }
                
                if (category == null) {
                    category = new FunctionOrConstantCategory(customConst.getCategoryName(), customConst.getCategoryDisplayName(), customConst.getCategoryHelpText());
                    // New categories are marked non-internal so later custom constants with the
                    // same category name are added to them rather than skipped.
                    category.setInternal(false);
                    list.add(category);
                }
                // The custom value becomes the drag string, built as a non-symbol constant.
                // justDrop is then cleared, and quoting follows the custom constant's own setting.
                FunctionOrConstantEntry custEntry = new FunctionOrConstantEntry(customConst.getName(), customConst.getDisplayName(), customConst.getValue(), true, customConst.getHelpText(), null, null);
                custEntry.setJustDrop(false);
                custEntry.setPutInQuotes(customConst.isInQuotes());
                category.addEntry(custEntry);
            }
            
            
            // A zero-length array lets toArray allocate one of the right size.
            constantCategories = (FunctionOrConstantCategory[])list.toArray(new FunctionOrConstantCategory[0]);
            
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    private FunctionOrConstantCategory buildEntityCategory(CharacterEntityMap map, String label, String helpText) {
        // The given label serves as both key and label.
        FunctionOrConstantCategory cat = new FunctionOrConstantCategory(label, label, helpText);
        int count = map.getRecordCount();
        for (int i = 0; i < count; i++) {
            char c = map.getRecord(i);
            String entityString = map.getEntityString(c);
            String comment = map.getComment(c);
            // The label is the character, " - ", then its entity string. The drag string is the
            // character alone and the map's comment is the help text. The four-argument
            // constructor makes each entry a quoted, just-dropped symbol.
            String label2 = c + " - " + entityString;
            FunctionOrConstantEntry e = new FunctionOrConstantEntry(label2, label2, c + "", comment);            
            cat.addEntry(e);
        }
        return cat;
    }
    
    public List<FunctionOrConstantEntry> getFunctionsThatStartWith(String key) {
        // Called to load functionCategories on first use; its return value is not needed.
        getFunctionCategories();
        List<FunctionOrConstantEntry> result = null;
        for (FunctionOrConstantCategory category : functionCategories) {
            for (FunctionOrConstantEntry entry : category.getEntryArray()) {
                String name = entry.getFuncName();
                // Entries without an XFunction have no name and never match.
                if (name == null) {
                    continue;
                }
                // Prefix match is case-sensitive, unlike the case-insensitive sort below; an empty
                // key matches every named function.
                if (name.startsWith(key)) {
                    if (result == null) {
                        result = new ArrayList<FunctionOrConstantEntry>();
                    }
                    result.add(entry);
                }
            }
        }
        if (result == null) {
            // Returns null, not an empty list, when nothing matches.
            return null;
        }
        // Sorts by compareTo, that is by function name ignoring case; every collected entry has a
        // function name, so both sides of each comparison have an XFunction.
        Collections.sort(result);
        return result;
    }
}
