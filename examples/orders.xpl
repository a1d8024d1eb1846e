<?xml version="1.0"?>
<xpl:script xmlns:xpl="http://www.tibco.com/namespaces/xpl" xmlns:m="urn:java:math">
  <xpl:extendXPath prefix="m" src="java.lang.Math"/>
  <xpl:function name="total">
    <xpl:variable name="sum" select="sum(/orders/order/qty)"/>
  </xpl:function>
  <xpl:function name="main">
    <xpl:call-function name="total">
      <xpl:output name="total" select="$sum"/>
    </xpl:call-function>
    <xpl:print>concat('total quantity: ', $total)</xpl:print>
    <xpl:variable name="i" select="1"/>
    <xpl:while test="$i &lt;= count(/orders/order)">
      <xpl:print>concat('order ', $i, ': ', /orders/order[$i]/qty * /orders/order[$i]/price)</xpl:print>
      <xpl:variable name="i" select="$i + 1"/>
    </xpl:while>
    <xpl:for-each select="/orders/order">
      <xpl:if test="qty = 0">
        <xpl:warning code="EMPTY">concat('order ', @id, ' has no quantity')</xpl:warning>
      </xpl:if>
    </xpl:for-each>
    <xpl:print>concat('larger of the first and last: ', m:max(number(/orders/order[1]/qty), number(/orders/order[last()]/qty)))</xpl:print>
    <xpl:report test="$total &gt; 6" code="BIG">concat('total ', $total, ' is over 6')</xpl:report>
  </xpl:function>
</xpl:script>
