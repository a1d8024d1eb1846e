package com.tibco.xml.adom.impl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The TemplateMapper class takes information from a document template 
 * and a TemplateSource object, and creates an output document.
 * <P>
 * Document templates are typically XML, plain text or a combination of the
 * two. They contain references enclosed in delimiters (double curly brackets
 * {{ }} by default) which name data source items, for example {{customer}}.
 * A reference may carry a namespace after a comma, as in {{name, namespace}}.
 * <P>
 * A reference that encloses further template content is a repeat block, which is
 * rendered once for each child of that name in the source.
 * <P>
 * If the namespace starts with RECURSE, the content of the current block is
 * reused for the named child. Names starting with ## are not rendered.
 */
public class TemplateMapper 
{
	private static final int TOKEN_OPEN = 1;
	private static final int TOKEN_CLOSE = 2;		
	private static final int TOKEN_TEXT = 3;
	
	private String startDelim; //start delimiter to use for all replacements
	private String endDelim; //end delimiter to use for all replacements
	
	private String template; //The template being mapped to an output document
	private int pos; //the current position in the template while scanning
	private String token; //current token while scanning the template
	private int tokenType; //tokenType curresponding to the current token
	
	private StringBuffer output; //Buffer used to assemble the output document
	private TemplateSource source; //The source of data for the conversion
	
	/**
	 * Set at each top-level block. A RECURSE tag reuses the top-level block being parsed when the
	 * tag is met.
	 */
	private BlockNode currentBlock;
	
	/**
	 * A Constant defining the default start delimiter recognized by a conversion.
	 */
	public static final String DEFAULT_START = "{{";
	
	/**
	 * A Constant defining the default end delimiter recognized by a conversion.
	 */
	public static final String DEFAULT_END = "}}";
	
	/**
	 * Interface for any object implementing the doMapping function.
	 */
	private static interface Node2
	{
		/**
		 * Renders a children of this Node in the given order, using the supplied templateSource to provide data.
		 * @param buffer an output buffer to collect the data rendered
		 * @param templateSource the source data to use for the rendering.
		 */
		void render(StringBuffer buffer, TemplateSource templateSource) throws Exception;
	}
	
	/**
	 * A LiteralNode object is used to store plain text strings retrieved from the 
	 * template in the parseXXX methods.
	 */
	private static class LiteralNode implements Node2
	{
		private String text;	
		
		public LiteralNode(String text)
		{
			this.text = text;
		}
		
		public void render(StringBuffer buffer, TemplateSource source) throws Exception
		{
			buffer.append(text);
		}	
	}
	
	/**
	 * A ValueNode object is used for single value data items taken from the source.
	 * (Value such as {{customer}} in template).
	 */
	private static class ValueNode implements Node2
	{
		private String name;
		private String namespace;
		
		public ValueNode(String name, String namespace)
		{
			this.name = name;
			this.namespace = namespace;
		}
		
		public void render(StringBuffer buffer, TemplateSource source) throws Exception
		{
			// StringBuffer.append(String) writes "null" when the source has no value.
			buffer.append(source.getValue(name, namespace));
		}
	}
	
	/**
	 * A BlockNode object is used for source data nodes with children that need to be rendered recursively or repeatedly.
	 */
	private static class BlockNode implements Node2
	{
		private ArrayList children;
		private boolean root;
		private String childName;
		private String childNamespace;
		
		public BlockNode()
		{
			children = new ArrayList();
			
			childName = null;
			childNamespace = null;
			
			root = true;
		}
		
		public BlockNode(String name, String namespace, BlockNode parent) throws Exception
		{
			children = new ArrayList();

			childName = name;
			childNamespace = namespace;
			
			root = false;
		}
		
		public boolean isRoot()
		{
			return root;
		}
		
		public void addChild(Node2 node)
		{
			children.add(node);
		}		
		
		public void render(StringBuffer buffer, TemplateSource source) throws Exception
		{
			// A named block steps through the source's children of that name; an anonymous block
			// steps the source it was given.
			if (childName != null)
				renderRepeated(buffer, source.getChild(childName, childNamespace));
			else
				renderRepeated(buffer, source);
		}
		
		public void renderRepeated(StringBuffer buffer, TemplateSource source) throws Exception
		{
			// The root block will only be evaluated once
			if (root)
				renderChildren(buffer, source);
			else
				while(source.toNext())
					renderChildren(buffer, source);
		}
		
		public void renderChildren(StringBuffer buffer, TemplateSource source) throws Exception 
		{
			Node2 child;		
			for(Iterator i = children.iterator(); i.hasNext(); )
			{
				child = (Node2)i.next();
				child.render(buffer, source);
			}					
		}
		
		public void copyChildren(BlockNode fromBlock)
		{
			this.children = fromBlock.children;
		}
	}
	
	
	/**
	 * Constructor using the default curly bracket delimiters
	 */
	public TemplateMapper() 
	{
		startDelim = DEFAULT_START;
		endDelim = DEFAULT_END;
	}
	
	/**
	 * Constructor using supplied delimiters.
	 * @param startDelim start delimiter for substitutions
	 * @param endDelim end delimiter for substitutions
	 */
	public TemplateMapper(String startDelim, String endDelim) 
	{
		this.startDelim = startDelim;
		this.endDelim = endDelim;
	}
	
	/**
	 * Converts a template into a document based on the supplied TemplateSource.
	 * @param template the template to use as input
	 * @param source the source of data values
	 * @return the mapped output document
	 * @throws Exception
	 */
	public String convert(String template, TemplateSource source) throws Exception
	{
		this.template = template;		
		pos = 0;
		BlockNode templateRoot = new BlockNode();		
		// Parsing of the root runs to the end of the template, which nextToken reports as
		// TOKEN_CLOSE.
		parseBlock(templateRoot);
		output = new StringBuffer();
		// The root renders its children once; its top-level blocks step the source with toNext.
		templateRoot.renderRepeated(output, source);		
		return output.toString();
	}
	
	
	private void parseBlock(BlockNode block) throws Exception
	{
		LiteralNode literal;
		ValueNode value;

		nextToken();
		// Ends at an end delimiter or at the end of the template.
		while(tokenType != TOKEN_CLOSE)
		{
			if(tokenType == TOKEN_TEXT){				
				literal = new LiteralNode(token);				
				block.addChild(literal);
				nextToken();				
			}else if(tokenType == TOKEN_OPEN){
				// Inside a block, a start delimiter begins a tag. At top level it begins an
				// anonymous block whose text is literal and which renders once per source item.
				// For example, "{{Hi {{name}}}}" gives "Hi " plus the name value for each item.
				if(!block.isRoot()) {
					nextToken();
					parseTag(block, token);
				}else{
					currentBlock = new BlockNode(null, null, block);						
					parseBlock(currentBlock);
					block.addChild(currentBlock);
				}
			}
		}
		// Consumes the token after the end delimiter.
		nextToken();		
	}
	


	private void parseTag(BlockNode block, String tag) throws Exception
	{
		nextToken();
		String ns, nm; 
		// "item, RECURSE" gives name "item" and namespace "RECURSE"; without a comma the namespace
		// is null.
		int pos = tag.indexOf(',');
		if(pos < 0){
			ns = null;
			nm = tag.trim();
		}else{
			ns = tag.substring(pos + 1).trim();
			nm = tag.substring(0, pos).trim();
		}

		// An end delimiter right after the tag makes it a single value or a recursive reference.
		if(tokenType == TOKEN_CLOSE){
			if (!nm.startsWith("##")) {
				if (ns != null && ns.startsWith("RECURSE")) {
					//We have a recursive block - duplicate the current block										
					BlockNode newBlock = new BlockNode(nm, null, block);
					// The children list is shared, not copied. Children added to the top-level
					// block after this tag are rendered too, and the block can nest into itself.
					newBlock.copyChildren(currentBlock);
					block.addChild(newBlock);					
				} else {
					//We have a single value						
					block.addChild(new ValueNode(nm, ns));						
				}
			}			
			nextToken();
		}else {
			//We have a block																		
			BlockNode newBlock = new BlockNode(nm, ns, block);				
			// parseBlock starts with nextToken, so the one token after the tag name is skipped. In
			// "{{orders{{ ... }}}}" that is the second start delimiter, and the two end delimiters
			// are consumed by parseBlock's last nextToken and the one below.
			parseBlock(newBlock);
									
			// A "##" block is still parsed so that its text is left out of the output.
			if (!nm.startsWith("##"))
				block.addChild(newBlock);
			nextToken();
		}
	}

	
	// Scanner for template
	
	private void nextToken()
	{		
		int startPos = pos;
		
		// The start delimiter is tested first, so if both delimiters are equal every match is an
		// open token.
		if(template.regionMatches(pos, startDelim, 0, startDelim.length())){
			token = startDelim;
			tokenType = TOKEN_OPEN;
			pos += startDelim.length();
		}else if(template.regionMatches(pos, endDelim, 0, endDelim.length())){
			token = endDelim;
			tokenType = TOKEN_CLOSE;
			pos += endDelim.length();
		}else{
			// Past the end, TOKEN_CLOSE is reported and token keeps its previous value.
			if(pos < template.length()){
				tokenType = TOKEN_TEXT;
				
				// Text runs until the next delimiter of either kind.
				pos++; //consume at least one character of the token
				while(pos < template.length() && 
						!(template.regionMatches(pos, startDelim, 0, startDelim.length()) || 
						    template.regionMatches(pos, endDelim, 0, endDelim.length())))
					pos++;
					
				token = template.substring(startPos, pos);				
			}else{
				// end of template
				tokenType = TOKEN_CLOSE;
			}
		}
	}
	
	
	
	// Get a Template from a resource
	
	/**
	 * Gets a Template resource from the classpath.
	 * @param resourceName the name of the resource to retrieve
	 * @return a String containing the contents of the template
	 */
	public static String getTemplateResource(String resourceName)
	{
		
		BufferedReader br = null;
		StringBuffer templateStr = new StringBuffer();
		try{
			// A null class loader means the bootstrap loader, so the system loader is asked
			// instead.
			ClassLoader classLoader = TemplateMapper.class.getClassLoader();
			InputStream is = null;
			if(classLoader == null){
				is = ClassLoader.getSystemResourceAsStream(resourceName);
			}else{
				is = classLoader.getResourceAsStream(resourceName);
				
			}
			br = new BufferedReader(new InputStreamReader(is));					
			char []buffer = new char[2000];				
			String ln;
			// Lines are rejoined with the platform separator, so every line, including the last,
			// ends with it.
			String nlStr = System.getProperty("line.separator");
			while((ln = br.readLine()) != null) {
				templateStr.append(ln);
				templateStr.append(nlStr);
			}
		}catch(Exception ex) {
			// A missing resource or a read error is printed, and the text read so far, possibly
			// empty, is returned.
			ex.printStackTrace();
		}		
		return templateStr.toString();
	}

}
