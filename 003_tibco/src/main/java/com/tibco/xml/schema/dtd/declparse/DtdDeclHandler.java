package com.tibco.xml.schema.dtd.declparse;

import java.io.IOException;
import java.util.Collection;

import org.xml.sax.InputSource;

/**
 * This interface provides notification of parse events when parsing declarations
 * within a DTD or an entity that is being used as an external subset declaration.
 * To receive these notifications, implement this interface and pass it to
 * {@link DtdParser#parse}.
 *
 * <p>Parse errors are reported through {@link #error(ParseException)}.
 */
public interface DtdDeclHandler
{

    /**
     * Receives notification of the beginning of a document.
     *
     * <p> This method is called only once, at the beginning of a document,
     * before any other methods in this interface.
     *
     * @see #endDocument
     */
    void startDocument ();

    /**
     * Receives notification of the end of a document.
     *
     * <p> This method is called only once, at the end of a document,
     * after all other methods in this interface.
     *
     * @see #startDocument
     */
    void endDocument ();

    /**
     * Receives the text declaration that exists at the start of an external DTD, e.g. &lt;?xml ...?&gt;
     * @param version
     *      if present, the value of the version attribute, or null, if not present.
     * @param encoding
     *      if present, the value of the encoding attribute, or null, if not present.
     * @param trailingSpace
     *      whitespace after the text declaration.
     */
    void textDeclaration (String version, String encoding, String trailingSpace);

    /**
     * Receive notification of an element definition.
     * @param leadingSpace
     *      the whitespace before the element (not within any wrapped comments) declaration.
     * @param elementName
     *      the name of the element, including prefix, if applicable.
     * @param spaceAfterName
     *      the whitespace after the element name.
     * @param contentModel
     *      the content model for the element.
     * @param trailingSpace
     *      whitespace only content occurring after declaration element (perhaps within PE or comment).
     */
    void element (String leadingSpace, String elementName,
                  String spaceAfterName, ContentModelItem contentModel,
                  String trailingSpace);

    /**
     * Receive all of the attributes associated with a given element name.
     * This is given as a collection of Attribute, AttributeGroup or PE-references
     * in the order they originally occurred in the ATTLIST.
     * @param leadingSpace
     *      the whitespace before the attribute list declaration (not within any wrapped comments).
     * @param elementName
     *      the name of the element, including prefix, if applicable.
     * @param attributesWsp
     *      whitespace between the element name and first attribute.
     * @param attributes
     *      the Collection of AttributeListItem's associated with the attribute list.
     * @param trailingSpace
     *      leading whitespace for the close of the ATTLIST element.
     */
    void attributeList (String leadingSpace, String elementName,
                        String attributesWsp, Collection attributes,
                        String trailingSpace);

    /**
     * Receive notification of a comment.
     * @param text
     *      the text contents of the comment.
     */
    void comment (String text);

    /**
     * Receive notification of a processing instruction.
     * @param target
     *      the target name (XML specification indicates this is similar to an XML name).
     * @param dataSpace
     *      blank space that appeared between the target and the first non-blank of the data.
     * @param data
     *      the data text for the processing instruction. This may be null if the PI is
     *      terminated immediately.
     */
    void pi (String target, String dataSpace, String data);

    /**
     * Receive notification of a NOTATION declaration.
     * @param leadingSpace
     *      the whitespace before the notation (not within any wrapped comments) declaration.
     * @param notationName
     *      the name of the notation.
     * @param spaceAfterName
     *      whitespace after the name of the notation.
     * @param externalIdKeyword
     *      the keyword identifier used for the external id ('SYSTEM' or 'PUBLIC').
     *      If a PE is referenced for the external id, this field will be null.
     * @param publicIdQuote
     *      the type of quote character used to surround the PUBLIC id (' or ")
     * @param publicId
     *      PUBLIC ID
     * @param spaceAfterPublic
     *      whitespace after the PUBLIC id and before the SYSTEM id (if any).
     * @param systemIdQuote
     *      the type of quote character used to surround the SYSTEM id (' or ")
     * @param systemId
     *      SYSTEM ID
     * @param trailingSpace
     *      whitespace only content occurring after declaration element (perhaps within PE or comment).
     */
    void notation (String leadingSpace, String notationName,
                   String spaceAfterName, String externalIdKeyword, char publicIdQuote,
                   String publicId, String spaceAfterPublic,
                   char systemIdQuote, String systemId,
                   String trailingSpace);


    /**
     * Receive notification of general internal entity definition.
     * @param leadingSpace
     *      the whitespace before the entity (not within any wrapped comments) declaration.
     * @param entityName
     *      the name of the entity, including prefix, if applicable.
     * @param entityNameSpace
     *      the whitespace after the entity name and before the definition.
     * @param quoteType
     *      the type of quote character used to surround the entity definition. (' or ").
     * @param definition
     *      the text of the entity as it occurs in the DTD.
     * @param trailingSpace
     *      whitespace only content occurring after declaration element (perhaps within PE or comment).
     */
    void ige (String leadingSpace, String entityName, String entityNameSpace, String externalIdKeyword,
                     char quoteType, String definition, String trailingSpace);
    
    /**
     * Receive notification of general external entity definition.
     * @param leadingSpace
     *      the whitespace before the entity (not within any wrapped comments) declaration.
     * @param entityName
     *      the name of the entity, including prefix, if applicable.
     * @param externalIdSpace
     *      the whitespace after the entity name and before the definition.
     * @param externalIdSpec
     *      the external id specification of the entity.
     */
    void ege (String leadingSpace, String entityName,
                  String externalIdSpace, String externalIdSpec);

    /**
     * Receive notification of internal PE declaration.
     * @param leadingSpace
     *      the whitespace before the entity (not within any wrapped comments) declaration.
     * @param entityNameSpace
     *      the whitespace after the entity declaration name and before the entity name.
     * @param entityName
     *      the name of the PE.
     * @param entityDefSpace
     *      whitespace after the PE name and before the definition.
     * @param definition
     *      the contents of the PE.
     * @param declarationQuote
     *      the type of quote character used to surround the entity definition. (' or ").
     * @param trailingSpace
     *      whitespace only content occurring after declaration element (perhaps within PE or comment).
     */
    void ipe (String leadingSpace, String entityNameSpace, String entityName,
                   String entityDefSpace, String definition, char declarationQuote,
                   String trailingSpace);

    /**
     * Receive notification of external PE declaration.
     * @param leadingSpace
     *      the whitespace before the entity (not within any wrapped comments) declaration.
     * @param entityNameSpace
     *      whitespace after the entity declaration name and before the entity name.
     * @param entityName
     *      the name of the PE.
     * @param entityDefSpace
     *      whitespace after the PE name and before the external id keyword.
     * @param externalIdKeyword
     *      the keyword identifier used for the external id ('SYSTEM' or 'PUBLIC').
     *      If a PE is referenced for the external id, this field will be null.
     * @param publicIdQuote
     *      the type of quote character used to surround the PUBLIC id (' or ")
     * @param publicId
     *      PUBLIC ID
     * @param spaceAfterPublic
     *      whitespace after the PUBLIC id and before the SYSTEM id (if any).
     * @param systemIdQuote
     *      the type of quote character used to surround the SYSTEM id (' or ")
     * @param systemId
     *      SYSTEM ID
     * @param trailingSpace
     *      whitespace only content occurring after declaration element (perhaps within PE or comment).
     */
    void epe (String leadingSpace, String entityNameSpace, String entityName,
                   String entityDefSpace, String externalIdKeyword,
                   char publicIdQuote, String publicId, String spaceAfterPublic,
                   char systemIdQuote, String systemId, String trailingSpace);


    /**
     * Report a parsing exception.
     */
    void error(ParseException exception);

    /**
     * Receive notification of whitespace at the top level (outside any other wrapped item).
     * @param space
     *      Whitespace (if any) that could occur at this point in the text.
     */
    void space(String space);

    /**
     * Receive notification of an unparseable section of text.
     * @param text
     *      Text which was not parseable.
     */
    void unparsed(String text);
    
    /**
     * Receive notification of the use of a PE.
     * This is an opportunity for the application to "jump" into external files.
     * @param entity
     *      The PE being used.
     * @return
     *      The input source to use for the PE's contents.
     * @throws
     *      IOException if the PE could not be resolved or opened.
     */
    InputSource peUsed(PeEntryExternal entity) throws IOException;
    
    /**
     * Receive notification of an ignore section in the DTD, e.g. 
     * &lt;![IGNORE[contents]]&gt;.
     * @param leadingWhitespace
     *      The whitespace preceding the IGNORE section.
     * @param includeKeyword
     *      The keyword to specify the include directive.
     * @param contents
     *      The exact string contents of the section between &lt;![&lt;keyword&gt;[ and ]]&gt;
     * @param trailingWhitespace
     *      The whitespace after the section.
     */
    void ignoreSection(String leadingWhitespace, String includeKeyword, String contents, String trailingWhitespace);
  
    /**
     * Receive notification of an include section start in the DTD; i.e.: &lt;![INCLUDE[...
     * 
     * @param leadingWhitespace
     *      The whitespace preceding the INCLUDE section.
     * @param includeKeyword
     *      The keyword to specify the include directive.
     * @param trailingWhitespace
     *      The whitespace after the keyword.
     */

    void includeSectionStart(String leadingWhitespace, String includeKeyword, String trailingWhitespace);

    /**
     * Receive notification of an include section end in the DTD; i.e.: the closing ]]&gt;.
     */
    void includeSectionEnd();
}
