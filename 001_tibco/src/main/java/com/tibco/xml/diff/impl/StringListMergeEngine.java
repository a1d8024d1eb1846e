/*
 * Diffs two string lists and renders the result as a DOM fragment of blocks and lines. run scores
 * every pair with StringListCorrelationMatrix, gets a mapping from
 * ContiguousMatchPreferenceAlgorithm using the caller's run limit, and passes it to buildFragment.
 * buildFragment groups consecutive mapping entries with the same delta into one block element. The
 * constructor chosen fixes the naming: text mode adds a namespaced root and uses the dX prefix,
 * while the other mode uses plain elements named with the elm prefix.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.Mapping;
import com.tibco.xml.diff.MappingEntry;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StringListMergeEngine
{
	/**
	 * This is the prefix placed on tag names outside text mode; qualifyName reads it through
	 * getNamespaceAlias.
	 */
	static final String namespaceAlias = "elm";
    static final String documentTag = "document";
    static final String blockTag = "block";
    static final String lineTag = "line";
    static final String statusAttr = "status";
    static final String commonStatus = "common";
    static final String insertStatus = "insert";
    static final String deleteStatus = "delete";
    static final String index1Attr = "index1";
    static final String index2Attr = "index2";

    /**
     * Owner document of every node built here; the fragment is created from it and returned to the
     * caller.
     */
    private Document document;
	/**
	 * Set only by the constructor that was used; it decides both the wrapper root and how tag
	 * elements are named.
	 */
	private boolean textMode;

    // Generate the fragment based on a mapping of the string list items.
    public DocumentFragment run( ArrayList leftStrings,
                                 ArrayList rightStrings, 
                                 int runLimit )
        throws InterruptedException
    {
        StringListCorrelationMatrix matrix = new StringListCorrelationMatrix( leftStrings, rightStrings );
        Mapping mapping = (new ContiguousMatchPreferenceAlgorithm( runLimit )).calculate( matrix );

        return buildFragment( leftStrings, rightStrings, mapping );
    }

	private DocumentFragment buildFragment( ArrayList leftStrings,
                                            ArrayList rightStrings, 
                                            Mapping mapping )
        throws InterruptedException
    {
        // Outside text mode, blocks go straight into the fragment; in text mode, node is
        // redirected to the wrapper element so the blocks nest under it.
        DocumentFragment fragment = document.createDocumentFragment();
        Node node = fragment;

		if ( textMode )
		{
			// Append the document tag as a child of the fragment
			Element documentElement = document.createElementNS( 
                "http://www.extensibility.com/namespaces/2002/08/XMLDiff",
                "dX:textDocument" );
			// Both prefixes are declared as xmlns attributes on the root, so the dX-prefixed nodes
			// nested under it have a binding.
			documentElement.setAttributeNS( "http://www.w3.org/2000/xmlns/", 
                    "xmlns:dX", 
                    "http://www.extensibility.com/namespaces/2002/08/XMLDiff" );
			documentElement.setAttributeNS( "http://www.w3.org/2000/xmlns/", 
                    "xmlns:dD", 
                    "http://www.extensibility.com/namespaces/2002/08/XMLDiffData" );
			fragment.appendChild( documentElement );
			node = documentElement;
		}

        MappingEntry mapEntry;
        Element blockNode = null;
        String data;
        
        // Loop over each entry in the mapping, accumulating changes in "blocks"
        // and adding them to the fragment as appropriate
        int prevStatus = -1;
        for( int i = 0; i < mapping.size(); i++ ) 
        {
            // Thread.isInterrupted leaves the interrupt flag set, so the caller can still see it
            // after catching the exception.
            if( Thread.currentThread().isInterrupted() ) throw new InterruptedException(); 

            mapEntry = mapping.get( i );
            // An entry with any other delta matches no case, adds nothing and leaves the current
            // block open for the next entry.
            switch( mapEntry.delta ) 
            {
                case 0: // The line is common
                {
                    // Common blocks carry no status attribute. A new block is opened only when the
                    // delta differs from the previous entry's.
                    if( prevStatus != mapEntry.delta ) 
                    {
                        blockNode = createTagElement( blockTag );
                        node.appendChild( blockNode );
                        prevStatus = mapEntry.delta;
                    }

                    // A common line takes its text from the right list and records both indices.
                    data = (String) rightStrings.get( mapEntry.index2 );

                    Element lineNode = createTagElement( lineTag );
                    lineNode.setAttribute( index1Attr, Integer.toString( mapEntry.index1 ) );
                    lineNode.setAttribute( index2Attr, Integer.toString( mapEntry.index2 ) );
                    lineNode.appendChild( document.createTextNode( data ) );
                    blockNode.appendChild( lineNode );
                    break;
                }

                case 2: // New line inserted
                {
                    if ( prevStatus != mapEntry.delta )
                    {
                        blockNode = createTagElement( blockTag );
                        blockNode.setAttribute( statusAttr, insertStatus );
                        node.appendChild( blockNode );
                        prevStatus = mapEntry.delta;
                    }
                    
                    // An inserted line exists only on the right, so only index2 is recorded.
                    data = (String) rightStrings.get( mapEntry.index2 );

                    Element lineNode = createTagElement( lineTag );
                    lineNode.setAttribute( index2Attr, Integer.toString( mapEntry.index2 ) );
                    lineNode.appendChild( document.createTextNode( data ) );
                    blockNode.appendChild( lineNode );
                    break;
                }

                case 3: // Line deleted
                {
                    if ( prevStatus != mapEntry.delta )
                    {
                        blockNode = createTagElement( blockTag );
                        blockNode.setAttribute( statusAttr, deleteStatus );
                        node.appendChild( blockNode );
                        prevStatus = mapEntry.delta;
                    }
                    
                    // A deleted line exists only on the left, so both its text and index1 come
                    // from the left list.
                    data = (String) leftStrings.get( mapEntry.index1 );


                    Element lineNode = createTagElement( lineTag );
                    lineNode.setAttribute( index1Attr, Integer.toString( mapEntry.index1 ) );
                    lineNode.appendChild( document.createTextNode( data ) );
                    blockNode.appendChild( lineNode );
                    break;
                }
            }
        }

        return fragment;
	}

    // Create a tag element that may or not appear in the XMLDiff namespace
    // (depending on whether or not the fragment is being generated as a
    // text diff or a normal document-based diff
    private Element createTagElement( String tag )
    {
        // Text mode creates namespace-aware elements. Otherwise a plain element is made whose name
        // contains the elm prefix, with no namespace bound to it.
        if ( textMode )
        {
            return document.createElementNS( "http://www.extensibility.com/namespaces/2002/08/XMLDiff",
                                              "dX:" + tag );        
        }
        else
        {
            return document.createElement( qualifyName( tag ) );
        }
    }

    // Add namespace prefix to normal tags. Returns a string like "elm:block".
    private String qualifyName( String name )
    {
        StringBuffer resultBuffer = new StringBuffer();
        resultBuffer.append( getNamespaceAlias() );
        resultBuffer.append(":");         
        resultBuffer.append( name );
        return resultBuffer.toString();
    }
    
    /**
     * Returns the fixed elm prefix in either mode.
     */
    public String getNamespaceAlias()
	{
		return namespaceAlias;
	}

	// Construct for doing a standard diff fragment based on elm tags
	public StringListMergeEngine( Document domDocument, String namespaceURI )
	{ 
		document = domDocument;
		textMode = false;
	}

	// Construct for doing a text diff
	public StringListMergeEngine( Document domDocument )
	{
		textMode = true;
		document = domDocument;
	}
}
