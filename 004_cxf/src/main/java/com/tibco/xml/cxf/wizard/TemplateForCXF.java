/*
 * Adds a two-page plugin wizard template for defining a group of custom XPath functions, then
 * turns the choices into a configured bundle. Page 0 holds the category, prefix, namespace and
 * help-text options, and DefineFunctionsPage holds the function list and an optional existing Java
 * source. updateFieldsFromOptions copies the page values into the fields, and updateModel reads
 * those fields. updateModel rewrites manifest headers, registers an extension, and generates or
 * updates the function group class through the JDT DOM. It then hands a context map to every
 * registered SOA project generator.
 */
package com.tibco.xml.cxf.wizard;

import com.tibco.xml.cxf.resources.Messages;
import com.tibco.xml.cxf.soa.wizard.SOAProjectGenerator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.pde.core.plugin.IPluginBase;
import org.eclipse.pde.core.plugin.IPluginElement;
import org.eclipse.pde.core.plugin.IPluginExtension;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.core.plugin.IPluginModelFactory;
import org.eclipse.pde.internal.core.bundle.BundlePluginBase;
import org.eclipse.pde.internal.core.ibundle.IBundle;
import org.eclipse.pde.internal.ui.templates.PDETemplateSection;
import org.eclipse.pde.ui.IFieldData;
import org.eclipse.pde.ui.templates.TemplateOption;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

/**
 * The fields below are shared state: addPages creates the function page, and
 * updateFieldsFromOptions fills the strings that updateModel and the code generators later read.
 */
public class TemplateForCXF extends PDETemplateSection {

	
	private static final String EMPTY_VALUE = "";

	/**
	 * Stays empty until addPages reads the plugin id from the wizard data.
	 */
	private String pluginId = EMPTY_VALUE;


	/**
	 * Created in addPages; getValue, updateFieldsFromOptions and the generators all dereference
	 * it, so addPages must run before them.
	 */
	private DefineFunctionsPage defineFunctionsPage;
	
	/**
	 * Category with every space removed; names and ids the registered extension.
	 */
	private String functionGroup;
	/**
	 * Equals functionGroup unless a custom Java source was chosen, in which case it is that file's
	 * base name.
	 */
	private String className;
	private String category;
	private String prefix;
	private String namespace;
	private String helpText;
	private String packageName;
	
	public TemplateForCXF() {
		// One options page plus DefineFunctionsPage, matching the two pages added in addPages.
		setPageCount(2);
	}

	public String getSectionId() {
		return "customXPathFunction";
	}

	protected Bundle getBundle() {
		return Platform.getBundle("com.tibco.xml.cxf.wizard");
	}
	@Override
	protected URL getInstallURL() {
		// Template paths from getTemplatePaths are resolved against this bundle root.
		return getBundle().getEntry("/");
	}
	
	public String getUsedExtensionPoint() {
		return "";
	}
	public String getPluginId(){
		return pluginId;
	}
	
	/**
	 * Returns the first candidate that exists in the bundle, or null if none exists or a URL
	 * cannot be built.
	 */
	public URL getTemplateLocation() {
		try {
			String[] templates = getTemplatePaths();
			for (int i = 0; i < templates.length; i++) {
				if (getBundle().getEntry(templates[i]) != null)
					return new URL(getInstallURL(), templates[i]);
			}
		} catch (MalformedURLException e) {
		}
		return null;
	}

	private String[] getTemplatePaths() {
		// Candidates run newest first, e.g. a target of 3.2 yields templates_3.2, templates_3.1,
		// then templates_3.0, so the closest matching template folder wins.
		double targetVersion = getTargetVersion();
		ArrayList<String> result = new ArrayList<String>();
		if (targetVersion >= 3.3)
			result.add("templates_3.3/" + getSectionId() + "/"); //$NON-NLS-1$ //$NON-NLS-2$
		if (targetVersion >= 3.2)
			result.add("templates_3.2/" + getSectionId() + "/"); //$NON-NLS-1$ //$NON-NLS-2$
		if (targetVersion >= 3.1)
			result.add("templates_3.1/" + getSectionId() + "/"); //$NON-NLS-1$ //$NON-NLS-2$
		if (targetVersion >= 3.0)
			result.add("templates_3.0/" + getSectionId() + "/"); //$NON-NLS-1$ //$NON-NLS-2$
		return result.toArray(new String[result.size()]);
	}


	public int getNumberOfWorkUnits() {
		return super.getNumberOfWorkUnits() + 1;
	}

	
	@Override
	public Object getValue(String key) {
		
		// The package name always comes live from the function page instead of a stored option, so
		// it reflects the latest edit there.
		if(key.equals("packageName")){
			return defineFunctionsPage.getCustomFunctions().getJavaPackageName();
		}
		return super.getValue(key);
	}



	public void addPages(Wizard wizard) {
		WizardPage page = createPage(0);
		// Cast requires the host wizard to be a PluginTemplateWizard.
		pluginId =  ((PluginTemplateWizard) wizard).getData().getId();
		page.setTitle(Messages.TemplateTitle_label);
		page.setDescription(Messages.TemplateDescription_message);
		// All four options sit on page 0; prefix defaults to empty and namespace to null, so
		// validatePages keeps the page incomplete until both are filled.
		addOption("category", Messages.TemplateCategory_label, Messages.TemplateCustomFunctions_default, 0);
		addOption("prefix", Messages.TemplatePrefix_label, EMPTY_VALUE, 0);
		addOption("namespace", Messages.TemplateNamespace_label, (String) null, 0);
		addOption("helpText", Messages.TemplateHelpText_label, Messages.TemplateCustomDefinedFunction_default, 0);
		wizard.addPage(page);
			
		defineFunctionsPage = new DefineFunctionsPage(this);
		wizard.addPage(defineFunctionsPage);

		markPagesAdded();
	}
	
	public void validateOptions(TemplateOption source) {
		
		// Keeps the function page's class name in step with the category as the user types.
		if("category".equals(source.getName())){
			//update the class name
			defineFunctionsPage.setClassName((String) source.getValue());
		}
		
		// An empty required option is flagged directly; otherwise the prefix and namespace checks
		// in validatePages decide completeness.
		if (source.isRequired() && source.isEmpty()) {
			flagMissingRequiredOption(source);
		} else {
			validatePages();
		}
	}

	public boolean isDependentOnParentWizard() {
		return true;
	}


	/*
	 * Initialize the template page controls
	 */
	protected void initializeFields(IFieldData data) {
		// Derives a package name from the plugin id and falls back to the id itself when that
		// yields null or empty. It only touches options named packageName on page 1.
		String packageName = getFormattedPackageName(pluginId);
		if (packageName == null || packageName.equals(EMPTY_VALUE))
			packageName = pluginId;
			TemplateOption[] options = getOptions(1);
			for (int i = 0; i < options.length; i++) {
				TemplateOption option = options[i];
				if (option.getName().equals("packageName"))
					option.setValue(packageName);
			}
			validatePages();
		}

	public void initializeFields(IPluginModelBase model) {
		super.initializeFields(model);
		updateFieldsFromOptions();
	}

	/*
	 * Wizard page validation
	 */
	private void validatePages() {
		// Scans page 0 options in order and stops at the first empty prefix or namespace, so only
		// one error message shows at a time.
		TemplateOption[] options = getOptions(0);
		for (int i = 0; i < options.length; i++) {
			TemplateOption sopt = options[i];
			WizardPage page = getPage(0);
			String id = sopt.getName();
			if (id.equals("prefix")) {
				String value = (String) sopt.getValue();
				if (value==null || value.equals("")) {
					page.setErrorMessage(Messages.CreationWizardPageInvalidPrefix_message);
					page.setPageComplete(false);
					return;
				}
			} else {
				if (id.equals("namespace")) {
					String value = (String) sopt.getValue();
					if (value==null || value.equals("")) {
						page.setErrorMessage(Messages.CreationWizardPageInvalidNamespace_message);
						page.setPageComplete(false);
						return;
					}
				}
			}
		}
		
		// On success the message is cleared and completion set on whichever page the container
		// currently shows, not necessarily page 0.
		WizardPage page = (WizardPage)getPage(0).getWizard().getContainer().getCurrentPage();
		page.setErrorMessage(null);
		page.setPageComplete(true);
			
	}

	public String getReplacementString(String file, String key) {
		// TODO - tidy this up
		if (key.equals("functionGroup")) {
			return className;
		} else if (key.equals("packageName")) {
			return packageName;
		} else if (key.equals("functionGroupNamespace")) { 
			return uriToPrefix(namespace);
		}
		return super.getReplacementString(file, key);
	}

	public String[] getNewFiles() {
		return new String[] { "OSGI-INF/" };
	}
	
	protected void updateModel(IProgressMonitor monitor) throws CoreException {
		// Cast requires a manifest-based plugin model.
		IPluginBase plugin = model.getPluginBase();
		IPluginModelFactory factory = model.getPluginFactory();
		BundlePluginBase bundlePluginBase = (BundlePluginBase) plugin;
		IBundle bundle  = bundlePluginBase.getBundle();
		//Add default imports
		bundle.setHeader(Constants.IMPORT_PACKAGE,"com.tibco.xml.cxf.common.annotations");
		bundle.setHeader(Constants.REQUIRE_BUNDLE,"");
				
		//Add default Exports
		bundle.setHeader(Constants.EXPORT_PACKAGE,packageName);
		bundle.setHeader(Constants.BUNDLE_ACTIVATOR,"");
		bundle.setHeader(Constants.BUNDLE_VERSION, "1.0.0.qualifier");
		bundle.setHeader("Service-Component","OSGI-INF/cxf.xml");
		
		//Remove the generated Activator.java
		String fileName = "src/"+pluginId.replace(".", "/")+"/"+"Activator.java";
		IFile file = project.getFile(fileName);
		if(file.exists())
			file.delete(true, null);
		
		// The extension's name and id are the space-free category; its single element uses the
		// package as id and the fully qualified class as the class attribute.
		IPluginExtension extension = createExtension("com.tibco.xml.cxf.common.customXPathFunction", true); 
		
		
		extension.setName(functionGroup);
		extension.setId(functionGroup);
		IPluginElement element = factory.createElement(extension);
	
		element.setName("customXPathFunctionGroup");
		element.setAttribute("id",packageName);
		element.setAttribute("class",packageName+"."+className);
		  
		extension.add(element);
		// Added only when not already part of the model, so the extension is not registered twice.
		if (!extension.isInTheModel())
			plugin.add(extension);
		
		// Generate the Custom Function Group Java Source File, if necessary.
		generateFunctionSources();
		
		// Refresh project
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		
		/* 
		 * Create SOA projects
		 */
		Map<String, String> context = new HashMap<String, String>();
		// namespace may already be "" here, because addFunctionGroupAnnotation replaces a null
		// namespace before this map is built.
		context.put("functionGroup", functionGroup);
		context.put("category", category);
		context.put("prefix", prefix);
		context.put("namespace", namespace);
		context.put("helpText", helpText);
		context.put("packageName", packageName);

		// Example: package p.q and class Math give p.q.Math under the className key.
		String funcGroupName = packageName + "." + className;
		context.put("className", funcGroupName);

		// Find registered SOA project generators and create projects with them
		IExtensionPoint extpt = Platform.getExtensionRegistry().getExtensionPoint("com.tibco.xml.cxf.wizard.SOAProjectGenerator");
		IExtension[] exts = extpt.getExtensions();

		// Each configuration element named soaProjectGenerator is instantiated from its class
		// attribute and called once with the plugin base and the shared context.
		for (IExtension ext : exts) {
			IConfigurationElement[] elements = ext.getConfigurationElements();

			for (IConfigurationElement element2 : elements) {
				if (element2.getName().equals("soaProjectGenerator")) {
					SOAProjectGenerator generator = (SOAProjectGenerator) element2.createExecutableExtension("class");
					generator.createSOAProject(plugin, context);
				}
			}
		}	
				
	}
	
	

	/**
	 * Options are matched by their displayed label, not their name, so labels must stay distinct
	 * for the fields to fill correctly.
	 */
	private void updateFieldsFromOptions() {
		
		if(defineFunctionsPage!=null&&defineFunctionsPage.getCustomFunctions()!=null){
			packageName=defineFunctionsPage.getCustomFunctions().getJavaPackageName();
		}
		
		TemplateOption[] options = getOptions(0);
		for (int i=0; i<options.length; i++) {
			TemplateOption option = options[i];
			String label = option.getLabel();
			if(label.equals(Messages.TemplateCategory_label)){
				category=(String)option.getValue();
				functionGroup = category;
				// Example: category "String Utils" gives functionGroup and className
				// "StringUtils".
				if (functionGroup!=null) functionGroup = functionGroup.replace(" ", ""); 
				className = functionGroup;
				
				
				// set the className value to be class after custom java source is specified
				CustomFunctions customFunctions = defineFunctionsPage.getCustomFunctions();
				// When a Java source is used, the class name becomes the file's base name, e.g. a
				// path ending in MyFuncs.java gives MyFuncs. This happens only if the path
				// contains the platform separator.
				if (customFunctions.isUseJavaClass()) {
					String jsPath = customFunctions.javaSourcePath();
					if (jsPath!=null && jsPath.indexOf(File.separator)!=-1) {
						className = jsPath.substring(jsPath.lastIndexOf(File.separator)+1);
						if (className.endsWith(".java")) className = className.substring(0, className.length()-5);
					}
				}	
			} else if(label.equals(Messages.TemplatePrefix_label)){
				prefix=(String)option.getValue();
			}else if(label.equals(Messages.TemplateNamespace_label)){
				namespace=(String)option.getValue();
			}else if(label.equals(Messages.TemplateHelpText_label)){
				helpText=(String)option.getValue();
			}
		}
		
	} 
	
	
	/**
	 * Either updates a chosen existing class in place or appends functions to the class generated
	 * from the template. In Java-class mode a path without a separator writes nothing.
	 */
	private void generateFunctionSources() {
		CustomFunctions customFunctions = defineFunctionsPage.getCustomFunctions();
		List<Function> functions = customFunctions.getFunctionList();
		//TODO only rewrite file if some change, otherwise no File
		if (customFunctions.isUseJavaClass()) {
			// Check if a custom java source has been specified
			String jsPath = customFunctions.javaSourcePath();
			if (jsPath!=null && jsPath.indexOf(File.separator)!=-1) {
				// Retrieve the file and update it
				updateJavaFunctionGroup(functions);
			}
		} else {
			addFunctionsToSource(functions);
		}
		
	}
	
	


	/**
	 * Reads src/<package>/<className>.java, parses it, adds the group annotation and one method
	 * per function, then applies the recorded edits, formats the result and writes it back with
	 * FORCE.
	 */
	private void addFunctionsToSource(List<Function> functions) {

		String txtContents = "";
		
		// Get the existing contents from template file
		try {					
			// Read the file and return as a string
			InputStream is = getSourceFile().getContents();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			StringBuilder stringBuilder = new StringBuilder();
			while( (line = reader.readLine()) != null ) {
				// Every line ends in \n, whatever the original line endings were.
				stringBuilder.append(line).append("\n");
			}
			reader.close();
			txtContents = stringBuilder.toString();				
			
		} catch  (Exception e) {
			e.printStackTrace();
		}
		
	
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setResolveBindings(true);
		parser.setSource(txtContents.toCharArray());
		ASTNode node = parser.createAST(null);
		Document d = new Document(txtContents);
		CompilationUnit cu = (CompilationUnit) node;
		// Must precede any change to the tree, so cu.rewrite can turn those changes into text
		// edits against the original text held in d.
		cu.recordModifications();
		
		AST ast = node.getAST();
		
		addFunctionGroupAnnotation(cu, ast);
		
		// Add Functions
		for (Function function : functions) {
			addFunctionMethod(cu, ast, function);
		}
		
		try {
			// Edits are computed relative to d's text; applying them mutates d in place.
			TextEdit edits = cu.rewrite(d, null);
			//d will be modified and we will save the modifications
			edits.apply(d);
			String src = formatSource(d.get(), 0);

			ByteArrayInputStream content = new ByteArrayInputStream(src.getBytes("UTF-8"));
			getSourceFile().setContents(content, IResource.FORCE, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@SuppressWarnings("unchecked")
	private void addFunctionGroupAnnotation(CompilationUnit cu, AST ast) {
		// Builds an annotation with category, prefix, namespace and helpText members and puts it
		// on the first type declared in the unit.
		NormalAnnotation xpathFunctionGroupAnnotation = ast.newNormalAnnotation();
		xpathFunctionGroupAnnotation.setTypeName(ast.newSimpleName("XPathFunctionGroup"));
		List values = xpathFunctionGroupAnnotation.values();
		values.add(ASTUtils.createMemberValuePair(ast, "category", category));
		values.add(ASTUtils.createMemberValuePair(ast, "prefix", prefix));
		
		// Also changes the field itself, so later readers such as the SOA context see "" instead
		// of null.
		if (namespace==null) namespace = EMPTY_VALUE;
		values.add(ASTUtils.createMemberValuePair(ast, "namespace", namespace));
		values.add(ASTUtils.createMemberValuePair(ast, "helpText", helpText));
		TypeDeclaration type = (TypeDeclaration) cu.types().get(0);
		// Index 0 places the annotation before any existing modifier such as public.
		type.modifiers().add(0, xpathFunctionGroupAnnotation);
	}
	
	
	/**
	 * Maps a type name to an AST type. Only String and the listed primitives are recognised; any
	 * other name becomes void.
	 */
	private Type createType(String type, AST ast) {	
		// A String class		
		if ("String".equals(type)) {
			return ast.newSimpleType(ast.newSimpleName("String"));			
		} else if ("int".equals(type)) {
			return ast.newPrimitiveType(PrimitiveType.INT);				
		} else if ("long".equals(type)) {
			return ast.newPrimitiveType(PrimitiveType.LONG);			
		} else if ("short".equals(type)) {
			return ast.newPrimitiveType(PrimitiveType.SHORT);			
		} else if ("float".equals(type)) {
			return ast.newPrimitiveType(PrimitiveType.FLOAT);			
		} else if ("double".equals(type)) {
			return ast.newPrimitiveType(PrimitiveType.DOUBLE);	
		} else if ("boolean".equals(type)) {
			return ast.newPrimitiveType(PrimitiveType.BOOLEAN);	
		} else if ("byte".equals(type)) {
			return ast.newPrimitiveType(PrimitiveType.BYTE);	
		} else {
			return ast.newPrimitiveType(PrimitiveType.VOID);			
		}	
	
	}
	
	
	/**
	 * Gives the literal that a stub returns: null for String, false for boolean, and 0 for every
	 * other type name.
	 */
	private Expression createDefaultValue(String type, AST ast) {	
		// A String class		
		if ("String".equals(type)) {
			return ast.newNullLiteral();		
		} else if ("boolean".equals(type)) {
			return ast.newBooleanLiteral(false);	
		} else {
			return ast.newNumberLiteral("0");			
		}			
	}

	
	@SuppressWarnings("unchecked")
	private void addFunctionMethod(CompilationUnit cu, AST ast, Function function) {
		// Builds a public method whose body only returns the default value. Its XPathFunction
		// annotation carries helpText and a parameters array holding one XPathFunctionParameter
		// annotation per parameter, in list order.
		MethodDeclaration fd = ast.newMethodDeclaration();
		fd.setName(ast.newSimpleName(function.getName()));
		fd.setConstructor(false);
	
		List ml = ast.newModifiers(Modifier.PUBLIC);
		List flagMods = fd.modifiers();
		// newModifiers(PUBLIC) yields one modifier node, which is moved onto the method.
		if (ml.size() > 0) {
			flagMods.add(ml.get(0));
		}	
		// Body
		Block b = ast.newBlock();
		
		// Default return value
		String returnType = function.getReturnType();
		ReturnStatement st = ast.newReturnStatement();
		st.setExpression(createDefaultValue(returnType, ast));
		b.statements().add(st);
		fd.setBody(b);
		
		// Set the actual return type
		fd.setReturnType2(createType(returnType, ast));
		SimpleName xfa = ast.newSimpleName("XPathFunction");

		NormalAnnotation xpathFunctionAnnotation = ast.newNormalAnnotation();
		xpathFunctionAnnotation.setTypeName(xfa);
		
		xpathFunctionAnnotation.values().add(ASTUtils.createMemberValuePair(ast, "helpText", function.getDescription()));	
		// Index 0 puts the annotation ahead of public.
		flagMods.add(0, xpathFunctionAnnotation);
	
		// Add parameters
		List parameterAnnotations = new ArrayList();
		
		List<Parameter> params = function.getParameters();
		for (Parameter p : params) {
			NormalAnnotation pa = ast.newNormalAnnotation();
			pa.setTypeName(ast.newSimpleName("XPathFunctionParameter"));

			List paramVals = pa.values();
			// Annotation data
			paramVals.add(ASTUtils.createMemberValuePair(ast, "name", p.getName()));
			paramVals.add(ASTUtils.createMemberValuePairBoolean(ast, "optional", p.getIsOptional()));
			paramVals.add(ASTUtils.createMemberValuePair(ast, "optionalValue", p.getOptionalValue()));
			parameterAnnotations.add(pa);
			
			// The parameter itself
			SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
			svd.setName(ast.newSimpleName(p.getName()));
			svd.setType(createType(p.getType(), ast));				
			List methodParameters = fd.parameters();
			methodParameters.add(svd);
		}
	
				
		// The parameters member is always added; a function without parameters gets an empty
		// array.
		ArrayInitializer pa = ast.newArrayInitializer();
		pa.expressions().addAll(parameterAnnotations);
		MemberValuePair mvp = ast.newMemberValuePair();
		mvp.setName(ast.newSimpleName("parameters"));
		mvp.setValue(pa);
		xpathFunctionAnnotation.values().add(mvp);
		
		TypeDeclaration type = (TypeDeclaration) cu.types().get(0);
				
		// New methods are appended after existing body declarations of the first type.
		type.bodyDeclarations().add(fd);
		
	}	
	
	/**
	 * Updates the custom java source (functionGroup) with the function definitions
	 * 
	 * @param functions
	 */
	private void updateJavaFunctionGroup(List<Function> functions) {
	
		// Works on the AST and Document held by the function page, so the tree must have been
		// parsed from that document's text for the rewrite to line up. Read-only functions get no
		// stub.
		CompilationUnit cu = (CompilationUnit) defineFunctionsPage.getFuncGroupASTNode();
		AST ast = cu.getAST();
	
		// Add functions methods						
		for (Function function : functions) {
			if (!function.isReadOnly()) {
				addFunctionStub(cu, ast, function);
			}
		}
	
		PackageDeclaration pkg = ast.newPackageDeclaration();
		// Dots are swapped for @ before splitting because split takes a regex; "a.b.c" becomes
		// ["a","b","c"].
		pkg.setName(ast.newName(packageName.replace('.', '@').split("@")));
		cu.setPackage(pkg);
		
		// Add new import
		ImportDeclaration id = ast.newImportDeclaration();
		id.setName(ast.newName(new String[] {"com", "tibco", "xml", "cxf", "common", "annotations"}));
		id.setOnDemand(true);
		// The on-demand import is added without checking whether it already exists.
		cu.imports().add(id);
		
		// Do code gen and annotation update
		MyASTVisitor visitor = new MyASTVisitor(defineFunctionsPage.getCustomFunctions());
		// The visitor, set to code-generation mode, updates annotations using the page's functions
		// and the group values set below.
		visitor.setCodeGenerationMode();
	
		visitor.setPrefix(prefix);
		visitor.setNamespace(namespace);
		visitor.setCategory(category);
		visitor.setCatDescription(helpText);
		cu.accept(visitor);
		
		// Save edits
		try {		
			Document d = defineFunctionsPage.getDocument();	
			TextEdit edits = cu.rewrite(d, null);
			edits.apply(d);
			
			String txtContents = d.get();
			ByteArrayInputStream content = new ByteArrayInputStream(txtContents.getBytes("UTF-8"));
			// Unlike addFunctionsToSource, the result is written without formatting.
			getSourceFile().setContents(content, IResource.FORCE, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	






	
	private IFile getSourceFile() {
		// Example: package p.q and class Math give src/p/q/Math.java inside the project.
		String fileName = "src/"+packageName.replace(".", "/") + '/' + className+".java";
		IFile file = project.getFile(fileName);
		return file;
	}

	
	
	@SuppressWarnings("unchecked")
	private void addFunctionStub(CompilationUnit cu, AST ast, Function function) {
			
		// Same shape as addFunctionMethod but with no annotations: a public method returning the
		// type's default value, with plain parameters.
		MethodDeclaration fd = ast.newMethodDeclaration();
		fd.setName(ast.newSimpleName(function.getName()));
		fd.setConstructor(false);
				
		List ml = ast.newModifiers(Modifier.PUBLIC);
		List flagMods = fd.modifiers();
		flagMods.add(ml.get(0));
	
		// Body
		Block b = ast.newBlock();
		fd.setBody(b);
		
		// Default return value
		String returnType = function.getReturnType();
		ReturnStatement st = ast.newReturnStatement();
		st.setExpression(createDefaultValue(returnType, ast));
		b.statements().add(st);
		
		
		// Set the actual return type
		fd.setReturnType2(createType(returnType, ast));		
		
		// Add parameters
		MemberValuePair pa = ast.newMemberValuePair();
		pa.setName(ast.newSimpleName("parameters")); 
		
		
		List<Parameter> params = function.getParameters();
		for (Parameter p : params) {

			// The parameter itself
			SingleVariableDeclaration svd = ast.newSingleVariableDeclaration();
			svd.setType(createType(p.getType(), ast));
			
			svd.setName(ast.newSimpleName(p.getName()));
						
			List methodParameters = fd.parameters();
			methodParameters.add(svd);
		}
	
		
		// The stub goes to the end of the first type in the unit.
		TypeDeclaration type = (TypeDeclaration) cu.types().get(0);
				
		type.bodyDeclarations().add(fd);
		
	}
	
	@SuppressWarnings("unchecked")
	private static String formatSource(String src, int kind) {

		
	    // Eclipse defaults with 1.5 compliance so annotations are accepted; K_UNKNOWN lets the
	    // formatter detect what the text is, and kind is passed as the indentation level.
	    Map options = DefaultCodeFormatterConstants.getEclipseDefaultSettings();
	    options.put(JavaCore.COMPILER_COMPLIANCE, JavaCore.VERSION_1_5);
	    options.put(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, JavaCore.VERSION_1_5);
	    options.put(JavaCore.COMPILER_SOURCE, JavaCore.VERSION_1_5);
	    
	    CodeFormatter formatter = ToolFactory.createCodeFormatter(options);
	    TextEdit textEdits = formatter.format(CodeFormatter.K_UNKNOWN, src, 0, src.length(), kind, System.getProperty("line.separator"));
	    
		// A null edit means the formatter could not handle the text, so the source is returned
		// unchanged.
		if (textEdits == null) {
			new IllegalArgumentException("cannot format this: " + src).printStackTrace();
			return src;
		}
		
		IDocument doc = new Document(src);
		try {
			textEdits.apply(doc);
		} catch (MalformedTreeException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		// If applying the edits failed, this returns whatever the document holds at that point.
		return doc.get();
	}

	
	/**
	 * Builds an identifier-like string from a namespace URI by joining its parts, each followed by
	 * "_". Example: "urn:a:b" is opaque, so it gives urn_ then a_b_, i.e. urn_a_b_.
	 */
	private String uriToPrefix(String uri) {

        // Get uri components
		StringBuffer buf = new StringBuffer();
		URI uriObj;
		try {
			uriObj = new URI(uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// An unparsable URI is returned as given.
			return uri;
		}
		
		String scheme = uriObj.getScheme();
		if (scheme!=null) buf.append(scheme).append("_");
		
		String sspart = uriObj.getSchemeSpecificPart();
		// A hierarchical part starting with "/" is split into authority, path and query instead.
		// Example: "file:/x/y" has no authority and path /x/y, giving file__x_y_.
		if (sspart!=null&&!sspart.startsWith("/")) buf.append(replaceUriSymbols(sspart)).append("_"); 
		else {
			String authority = uriObj.getAuthority();
			if (authority!=null) buf.append(replaceUriSymbols(authority)).append("_");
				
			String path = uriObj.getPath();
			if (path!=null) buf.append(replaceUriSymbols(path)).append("_");
			
			String query = uriObj.getQuery();
			if (query!=null) buf.append(replaceUriSymbols(query)).append("_");
		}
		
		String fragment = uriObj.getFragment();
		if (fragment!=null) buf.append(replaceUriSymbols(fragment)).append("_");
		
		return buf.toString();
	}

	private String replaceUriSymbols(String str) {
		// Only these five symbols become "_"; dots and other characters are kept, e.g. "a:b@c"
		// gives a_b_c.
		return str.replace(":", "_").replace("@", "_").replace("/", "_").replace("&", "_").replace("=", "_");
	}
}
