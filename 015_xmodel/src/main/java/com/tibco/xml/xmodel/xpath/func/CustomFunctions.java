/*
 * Turns a list of map-based custom function definitions into function entries, constants and
 * per-namespace function groups, then registers those groups with the XSLT 1.0 and 2.0 function
 * resolvers. One shared instance processes a list once. Each map is checked for duplicates and
 * valid types, given defaults and stored as a CustomFuncEntry, along with any constants it
 * carries. buildFunctions then groups the entries by namespace URI and creates an XFunction for
 * each. Getters expose the resulting lists directly.
 */
package com.tibco.xml.xmodel.xpath.func;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomFunctions
{
  /**
   * These defaults fill fields that a definition leaves out, and they are applied only after the
   * definition passes validation.
   */
  private static final String DEFAULT_PREFIX = "fn";
  private static final String DEFAULT_NAMESPACE = "CustomFunctionDefaultNamespace";
  private static final String DEFAULT_HELP_TEXT = Messages.DefaultCustomFunctionHelpText_message;
  private static final String DEFAULT_CATEGORY = Messages.DefaultCustomFunctionCategory_message;
  
  //List of Maps
  private static final String FUNCTION_NAME = "functionName";
  /**
   * Keys looked up in each function definition map; their values are read with String casts.
   */
  private static final String NAMESPACE = "namespace";
  private static final String PREFIX = "prefix";
    //List of Maps
    private static final String NAME = "name";
    /**
     * Keys of each map in the arguments list; a present optionalValue marks where arguments start
     * being optional.
     */
    private static final String TYPE = "type";
    private static final String OPTIONAL_VALUE = "optionalValue";
    
  private static final String RETURN_TYPE = "returnType";  
  private static final String CATEGORY = "category";
  private static final String CATEGORY_HELP = "categoryHelp";
  private static final String HELP_TEXT = "helpText";
  //List of String[]
  private static final String EXAMPLES = "examples";  
  //List of Maps
  private static final String ARGUMENTS = "arguments";
  
  //Map
  public static final String CONSTANT_CATEGORY = "constantCategory";
    public static final String CONSTANT_CATEGORY_NAME = "constantCategoryName";
    public static final String CONSTANT_CATEGORY_DISPLAY_NAME = "constantCategoryDisplayName";
    public static final String CONSTANT_CATEGORY_HELP_TEXT = "constantCategoryHelpText";
    //List of Maps
    public static final String CONSTANTS = "constants";
      /**
       * Keys of each constant map; constantInQuotes is parsed with Boolean.parseBoolean.
       */
      public static final String CONSTANT_NAME = "constantName";
      public static final String CONSTANT_DISPLAY_NAME = "constantDisplayName";
      public static final String CONSTANT_VALUE = "constantValue";
      public static final String CONSTANT_HELP_TEXT = "constantHelpText";
      public static final String CONSTANT_IN_QUOTES = "constantInQuotes";

  private static final String NODE = "node";
  private static final String NODE_SET = "node-set";
  private static final String ITEM = "item";
  private static final String ITEM_SET = "item-set";
  /**
   * The four type names that map to node or item types; any other type string must be resolved by
   * NativeType.getNativeTypeFromName.
   */
  private static final List<String> TYPE_NAMES = Arrays.asList(NODE, NODE_SET, ITEM, ITEM_SET);
  
  /**
   * Filled by processCustomFunctionsList in input order, leaving out rejected definitions.
   */
  private ArrayList<CustomFuncEntry> customFuncs = new ArrayList<CustomFuncEntry>();
  private ArrayList<CustomConstEntry> customConsts = new ArrayList<CustomConstEntry>();
  /**
   * Holds one FunctionNamespace per distinct namespace URI, in order of first appearance, and is
   * built by buildFunctions.
   */
  private ArrayList<FunctionNamespace> functionNamespaces = new ArrayList<FunctionNamespace>();
  /**
   * Set on the first call to processCustomFunctionsList, so later calls return at once and nothing
   * is registered twice.
   */
  private boolean processed = false;
  
  /**
   * Created lazily on the first getInstance call; the private constructor means only getInstance
   * creates it.
   */
  private static CustomFunctions instance = null;
  public static CustomFunctions getInstance() {
	  if(instance==null) {
		  instance = new CustomFunctions();
	  }
	  return instance;
  }
  private CustomFunctions() {}
  
  /**
   * @param name
   * @return true for custom function types having xml syntax: node, node-set, item, item-set
   */
  private boolean isTypeName(String name) {
    if (TYPE_NAMES.contains(name)) return true;
    return false;
  }
  
  
  /**
   * 
   * @return the list of processed function entries
   */
  public ArrayList<CustomFuncEntry> getCustomFuncs() {
    // Returns the live list, so a caller's changes are seen by every later user of the shared
    // instance.
    return customFuncs;
  }
  /**
   * 
   * @return the processed list of function namespaces that contain the custom functions
   */
  public ArrayList<FunctionNamespace> getCustomFunctionsNSList() {
    return functionNamespaces;
  }
  /**
   * 
   * @return The default help text for a function category
   */
  public static String getDefaultCategoryHelpText() {
    return Messages.DefaultCustomFunctionCategoryHelpText_message;
  }
  
  public ArrayList<CustomConstEntry> getCustomConsts() {
    return customConsts;
  }
  /**
   * 
   * @param list custom function definitions, one map per function
   */
  public void processCustomFunctionsList(List<Map<String,Object>> list) {
    // Because of this guard only the first list passed in is processed, and a later list is
    // ignored even if it differs.
    if (processed) return;
    processed = true;
    
    for (Map<String,Object> map : list) {
      CustomFuncEntry funcEntry = new CustomFuncEntry();
      ArrayList<String> argTypes = new ArrayList<String>();
      ArrayList<String> paramNames = new ArrayList<String>();
      
      // Name and namespace are read first because together they form the duplicate key.
      funcEntry.functionName = (String)map.get(FUNCTION_NAME);
      
      funcEntry.namespace = (String)map.get(NAMESPACE);
      boolean duplicate = false;
      // A later definition with the same name and namespace as an accepted one is dropped, so the
      // first one wins. At this point the new namespace is still the raw value, before any default
      // is applied.
      for (CustomFuncEntry cfEntry : customFuncs) {
        if (cfEntry.getFunctionName().equals(funcEntry.functionName)) {
          if (cfEntry.getNamespace().equals(funcEntry.namespace)) {
            //found duplicate
            duplicate = true;
            break;
          }
        }
      }
      if (duplicate) continue; //don't process this function any further
      
      funcEntry.returnType = (String)map.get(RETURN_TYPE);
      // The return type must be one of the four type names or a native type name; otherwise the
      // whole definition is skipped.
      if(!isTypeName(funcEntry.returnType) && NativeType.getNativeTypeFromName(funcEntry.returnType)==null)
      {
    	  continue; // skip this function
      }
      funcEntry.suggestedPrefix = (String)map.get(PREFIX);     
            
      funcEntry.helpText = (String)map.get(HELP_TEXT);
      funcEntry.category = (String)map.get(CATEGORY);
      funcEntry.categoryHelp = (String)map.get(CATEGORY_HELP);
      funcEntry.examples = (List<String[]>)map.get(EXAMPLES);
      
      List<Map> argsList = (List)map.get(ARGUMENTS);
      boolean isBadArgumentType = false;
      if (argsList != null) {
        for(Map arg : argsList) {
          String type = (String)arg.get(TYPE);
          // A missing or unknown argument type rejects the whole function, not just that argument.
          if(type==null || !( isTypeName(type) || NativeType.getNativeTypeFromName(type)!=null ) )
          {
              isBadArgumentType = true;
              break;
          }

          argTypes.add(type);
          
          // Names are collected only when present, so paramNames can be shorter than argumentTypes
          // and its positions may not line up.
          String name = (String)arg.get(NAME);
          if (name != null) {
            paramNames.add(name);
          }      
          String optionalValue = (String)arg.get(OPTIONAL_VALUE);
          // Only the first argument with an optionalValue sets the minimum, to the number of
          // arguments before it. For example, types [string, int, int] with optionalValue on the
          // second give argTypes.size() 2 there, so minNumberOfArgs is 1.
          if (optionalValue != null && funcEntry.minNumberOfArgs == -1) {
            funcEntry.minNumberOfArgs = argTypes.size()-1;
          }
          
        }
        if(isBadArgumentType)
          continue;
      }
      funcEntry.argumentTypes = argTypes.toArray(new String[argTypes.size()]);
      funcEntry.paramNames = paramNames.toArray(new String[paramNames.size()]);
      // This check runs after the arguments are read; an empty name is treated the same as a
      // missing one.
      if (funcEntry.functionName==null || funcEntry.functionName.length()==0  || funcEntry.returnType==null)
          continue;

      // Defaults are applied only to accepted definitions. categoryHelp and examples stay null
      // when absent.
      if(funcEntry.category==null)
        funcEntry.category = DEFAULT_CATEGORY;
      if(funcEntry.namespace==null)
        funcEntry.namespace = DEFAULT_NAMESPACE;
      if(funcEntry.suggestedPrefix==null)
        funcEntry.suggestedPrefix = DEFAULT_PREFIX;
      if(funcEntry.helpText==null)
        funcEntry.helpText = DEFAULT_HELP_TEXT;

      customFuncs.add(funcEntry);

      // Constants are gathered only for functions that were accepted; a skipped or duplicate
      // definition contributes none.
      Map constantsMap = (Map) map.get(CONSTANT_CATEGORY);
      if (null != constantsMap && constantsMap.get(CONSTANTS) != null) {
        // A constantCategory map without a constants list is ignored. The category fields are copied
        // into every constant.
        List<HashMap> constantsList = (List<HashMap>) constantsMap.get(CONSTANTS);
        for (HashMap c : constantsList) {
          CustomConstEntry constEntry = new CustomConstEntry();
          constEntry.categoryName = (String) constantsMap.get(CONSTANT_CATEGORY_NAME);
          constEntry.categoryDisplayName = (String) constantsMap.get(CONSTANT_CATEGORY_DISPLAY_NAME);
          constEntry.categoryHelpText = (String) constantsMap.get(CONSTANT_CATEGORY_HELP_TEXT);
          constEntry.name = (String) c.get(CONSTANT_NAME);
          constEntry.displayName = (String) c.get(CONSTANT_DISPLAY_NAME);
          constEntry.value = (String) c.get(CONSTANT_VALUE);
          constEntry.helpText = (String) c.get(CONSTANT_HELP_TEXT);
          constEntry.inQuotes = Boolean.parseBoolean((String)c.get(CONSTANT_IN_QUOTES));
          customConsts.add(constEntry);
        }
      }
    }
    
    // Must run after the loop because it reads the finished customFuncs list.
    buildFunctions();
    
    // Add the functions!
    FunctionResolver resolver = FunctionResolver.getInstance(XsltVersion.v1_0, false);
    if (resolver != null) {
      for(FunctionNamespace ns : functionNamespaces) {
        resolver.addFunctionNamespace(ns);
      }
    }
    resolver = FunctionResolver.getInstance(XsltVersion.v2_0, false);
    if (resolver != null) {
      for(FunctionNamespace ns : functionNamespaces) {
        resolver.addFunctionNamespace(ns);
      }
    }
  }
    
  /**
   * This method populates the functionNamespaces list 
   * with a FunctionNamespace for each namespace specified 
   * in a Custom Function; as well as their corresponding
   * XFunction.
   */
  private void buildFunctions()
  {
    // For each accepted entry it finds or creates the namespace group by URI equality, maps the
    // return and argument type strings to XTypes, then builds the XFunction and adds it to that
    // group.
    for (CustomFuncEntry cfEntry : customFuncs) {
      FunctionNamespace funcNamespace = null;
      
      //search through our list of FunctionNamespace for the
      //namespace specified in each CustomFuncEntry
      for (FunctionNamespace fn : functionNamespaces) {
        // namespace is not null here, because processCustomFunctionsList sets a default before
        // storing the entry.
        if (cfEntry.namespace.equals(fn.getNamespaceURI())) {
          funcNamespace = fn;
          break;
        }
      }
      
      //if it is not found, create a new FunctionNamespace of that namespace
      if (funcNamespace==null) {
        funcNamespace = new FunctionNamespace(cfEntry.namespace);
        
        functionNamespaces.add(funcNamespace);
      }
      
      
      XType returnType;
      if(cfEntry.returnType.equals(NODE))
      {
        returnType = SimpleXTypes.ANY_NODE;
      }
      else if(cfEntry.returnType.equals(NODE_SET))
      {
        returnType = SimpleXTypes.REPEATING_ANY_NODE;
      }
      else if(cfEntry.returnType.equals(ITEM))
      {
        returnType = SimpleXTypes.ITEM;
      }
      else if(cfEntry.returnType.equals(ITEM_SET))
      {
        returnType = SimpleXTypes.REPEATING_ITEM;
      }
      else
      {
        returnType = XTypeFactory.createAtomic(NativeType.getNativeTypeFromName(cfEntry.returnType));
      };
      
      //build the argument types
      XType[] argTypes = new XType[cfEntry.argumentTypes.length];
      int index = 0;
      for (String argType : cfEntry.argumentTypes)
      {
        if(argType.equals(NODE))
        {
          argTypes[index++] = SimpleXTypes.ANY_NODE;
        }
        else if(argType.equals(NODE_SET))
        {
          argTypes[index++] = SimpleXTypes.REPEATING_ANY_NODE;
        }
        else if(argType.equals(ITEM))
        {
          argTypes[index++] = SimpleXTypes.ITEM;
        }
        else if(argType.equals(ITEM_SET))
        {
          argTypes[index++] = SimpleXTypes.REPEATING_ITEM;
        }
        else
        {
           argTypes[index++] = XTypeFactory.createAtomic(NativeType.getNativeTypeFromName(argType));
        }
      }
      
      //create the XFunction and set the functionNamespace
      XFunction x_func = new XFunction(cfEntry.functionName, returnType, argTypes);
      x_func.setFunctionNamespace(funcNamespace);
      // -1 means no optional argument was declared, so the XFunction keeps its own minimum.
      if (cfEntry.minNumberOfArgs != -1) {
        x_func.setMinNumberOfArgs(cfEntry.minNumberOfArgs);
      }
      cfEntry.xFunction = x_func;
      //add the Function to the FunctionNamespace
      funcNamespace.add(x_func);
    }
  }

  /**
   * One accepted definition; CustomFunctions sets its package-private fields, and they are exposed
   * through getters.
   */
  public static class CustomFuncEntry
  {
    String namespace;
    String functionName;
    String returnType;
    String [] argumentTypes;
    String [] paramNames;
    String category;
    String categoryHelp;
    String helpText;
    List<String[]> examples;
    String suggestedPrefix;
    XFunction xFunction;
    /**
     * -1 means every argument is required; otherwise it holds the number of leading required
     * arguments.
     */
    int minNumberOfArgs = -1;
    
    public String [] getArgumentTypes() {
      return argumentTypes;
    }
    public String getCategory() {
      return category;
    }
    public String getCategoryHelp() {
      return categoryHelp;
    }
    public String getFunctionName() {
      return functionName;
    }
    public String getHelpText() {
      return helpText;
    }
    public List<String[]> getExamples() {
      return examples;
    }
    public String getNamespace() {
      return namespace;
    }
    public String getReturnType() {
      return returnType;
    }
    public XFunction getXFunction() {
      return xFunction;
    }
    public String[] getParamNames() {
      return paramNames;
    }
    public String getSuggestedPrefix() {
      return suggestedPrefix;
    }
    public int getMinNumberOfArgs() {
      return minNumberOfArgs;
    }
  }
  
  /**
   * One named constant together with the category it was listed under, copied from a function
   * definition map.
   */
  public static class CustomConstEntry
  {
    String categoryName;
    String categoryDisplayName;
    String categoryHelpText;
    String name;
    String displayName;
    String value;
    String helpText;
    /**
     * True only if constantInQuotes was the string "true" in any letter case; an absent value
     * gives false.
     */
    boolean inQuotes;
    public String getCategoryName() {
      return categoryName;
    }
    public String getCategoryDisplayName() {
      return categoryDisplayName;
    }
    public String getCategoryHelpText() {
      return categoryHelpText;
    }
    public String getName() {
      return name;
    }
    public String getDisplayName() {
      return displayName;
    }
    public String getValue() {
      return value;
    }
    public String getHelpText() {
      return helpText;
    }
    public boolean isInQuotes() {
      return inQuotes;
    }
  }
  
}
