/*
 * Gives year, month, day, hour and minute as ints and seconds as a BigDecimal, so fractional
 * seconds are kept.
 */
package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;

public interface XmlGregorianComponents {

    
	public int getYear();
    
	public int getMonth();
	
    public int getDayOfMonth();

    public int getHourOfDay();

    public int getMinutes();

    public BigDecimal getSeconds();

}
