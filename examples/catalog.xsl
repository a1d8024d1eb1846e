<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output omit-xml-declaration="yes"/>
  <xsl:template match="/catalog">
    <prices books="{count(book)}">
      <xsl:for-each select="book">
        <xsl:sort select="price" data-type="number" order="descending"/>
        <book title="{title}"><xsl:value-of select="price"/></book>
      </xsl:for-each>
      <total><xsl:value-of select="sum(book/price)"/></total>
    </prices>
  </xsl:template>
</xsl:stylesheet>
