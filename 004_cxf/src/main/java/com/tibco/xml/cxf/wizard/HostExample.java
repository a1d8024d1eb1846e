/*
 * Parses the source named by the first argument with JDT at JLS3 and runs MyASTVisitor twice over
 * the same recorded AST. The first pass lists functions into CustomFunctions. The second, in code
 * generation mode, adds annotations that cu.rewrite turns into text for a Document. The result is
 * written under OUTPUT/src, compiled into OUTPUT/bin, and loaded through a standalone extension
 * registry installed as the default provider. Finally, each function reported by
 * CustomXPathFunctionsList is printed.
 */
package com.tibco.xml.cxf.wizard;

import com.tibco.xml.cxf.functionlist.CustomXPathFunctionsList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jface.text.Document;

/**
 * Example that does the Eclipse host's part where it runs without a workbench. It reads a Java
 * class the way the function definition page does and lists its functions, annotates the class the
 * way the template does for a chosen Java class, and then, as the host would for the generated
 * plug-in, compiles the class, contributes it to the custom XPath function extension point and
 * lists it through CustomXPathFunctionsList.
 * <p>
 * Usage: HostExample JAVA_SOURCE OUTPUT_FOLDER CATEGORY PREFIX NAMESPACE
 */
public class HostExample {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		// Reads the whole file as UTF-8. All five arguments are required, or indexing args fails.
		String source = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
		File out = new File(args[1]);

		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setSource(source.toCharArray());
		CompilationUnit cu = (CompilationUnit) parser.createAST(null);
		// Recording must start before any visitor edits the AST; cu.rewrite below turns only
		// recorded changes into text edits.
		cu.recordModifications();
		CustomFunctions functions = new CustomFunctions();
		MyASTVisitor visitor = new MyASTVisitor(functions);
		// The first pass fills functions; it is the list the later generation pass annotates.
		cu.accept(visitor);
		System.out.println("Functions of " + args[0] + ":");
		for (Function function : functions.getFunctionList()) {
			StringBuilder line = new StringBuilder("  " + function.getReturnType() + " " + function.getName() + "(");
			for (Parameter parameter : function.getParameters())
				line.append(line.charAt(line.length() - 1) == '(' ? "" : ", ").append(parameter.getType()).append(' ').append(parameter.getName());
			System.out.println(line.append(')'));
		}

		// The same visitor and AST are reused, so the functions listed by the first pass are the
		// ones that get annotated.
		visitor.setCodeGenerationMode();
		visitor.setCategory(args[2]);
		visitor.setPrefix(args[3]);
		visitor.setNamespace(args[4]);
		// The category argument doubles as the category description.
		visitor.setCatDescription(args[2]);
		cu.accept(visitor);
		Document document = new Document(source);
		// The edits apply to the original text, so the Document must hold exactly the source the
		// AST was parsed from.
		cu.rewrite(document, null).apply(document);
		String packageName = cu.getPackage().getName().getFullyQualifiedName();
		// The first top-level type names the class. A source without a package declaration has no
		// package node and fails on the line above.
		String className = ((TypeDeclaration) cu.types().get(0)).getName().getIdentifier();
		// For example, package com.example.xpath and class StringFunctions give
		// OUTPUT/src/com/example/xpath/StringFunctions.java.
		File generated = new File(out, "src/" + packageName.replace('.', '/') + "/" + className + ".java");
		generated.getParentFile().mkdirs();
		Files.write(generated.toPath(), document.get().getBytes(StandardCharsets.UTF_8));
		System.out.println("Generated " + generated + ":");
		System.out.println(document.get());

		// The host's part: build the generated class and load it as a plug-in contributing to the
		// extension point that 004's plugin.xml declares.
		File bin = new File(out, "bin");
		bin.mkdirs();
		// Compiles against this JVM's own class path so the annotation imports resolve. Null
		// streams use the console, and a nonzero result means errors. A runtime without a system
		// compiler has no tool here.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", bin.getPath(), "-cp",
				System.getProperty("java.class.path"), generated.getPath()) != 0)
			throw new IllegalStateException("cannot compile " + generated);
		// Parent delegation to this class's loader makes the generated class see the same
		// annotation classes the listing code reads.
		ClassLoader loader = new URLClassLoader(new URL[] { bin.toURI().toURL() }, HostExample.class.getClassLoader());
		// The same token must be given to createRegistry and to every addContribution on this
		// registry.
		Object token = new Object();
		// Null storage locations mean nothing is cached on disk. Executable extensions are built
		// from the bin loader through a no-argument constructor, and any reflective failure
		// becomes a CoreException naming the contributor.
		IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null) {
			@Override
			public Object createExecutableExtension(RegistryContributor contributor, String name, String overridenContributorName) throws CoreException {
				try {
					return loader.loadClass(name).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new CoreException(new Status(IStatus.ERROR, contributor.getActualName(), e.toString(), e));
				}
			}
		}, token, null);
		// From here on, code asking RegistryFactory for the default registry gets this one.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		registry.addContribution(HostExample.class.getResourceAsStream("/plugin.xml"),
				ContributorFactorySimple.createContributor(Activator.PLUGIN_ID), false, Activator.PLUGIN_ID, null, token);
		// The group id is the package name and the class attribute is the fully qualified name,
		// for example class="com.example.xpath.StringFunctions".
		String extension = "<?xml version=\"1.0\"?><plugin><extension point=\"" + Activator.CUSTOM_XPATH_FUNCTION_EXTENSION_POINT_ID
				+ "\"><customXPathFunctionGroup id=\"" + packageName + "\" class=\"" + packageName + "." + className + "\"/></extension></plugin>";
		registry.addContribution(new ByteArrayInputStream(extension.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor(packageName), false, packageName, null, token);

		System.out.println("Custom XPath functions:");
		for (Map<String, Object> function : CustomXPathFunctionsList.getCustomFuncs()) {
			StringBuilder line = new StringBuilder("  " + function.get("prefix") + ":" + function.get("functionName") + "(");
			for (Map<String, String> argument : (List<Map<String, String>>) function.get("arguments"))
				line.append(line.charAt(line.length() - 1) == '(' ? "" : ", ").append(argument.get("name")).append(" as ").append(argument.get("type"));
			// Each entry prints as "  prefix:name(arg as type, ...) as returnType  {namespace}
			// category name".
			System.out.println(line.append(") as ").append(function.get("returnType")).append("  {").append(function.get("namespace"))
					.append("}  category ").append(function.get("category")));
		}
	}
}
