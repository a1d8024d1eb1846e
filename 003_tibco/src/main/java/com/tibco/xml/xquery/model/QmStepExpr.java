package com.tibco.xml.xquery.model;

import com.tibco.xml.xquery.Axis;

/**
 * A step based Expression
 */
public interface QmStepExpr extends QmExpr
{
	/**
	 * @return the axis of this step
	 */
	public Axis getAxis();

	/**
	 * @param axis	the axis of this step
	 */
	public void setAxis(Axis axis);


	/**
	 * @return	the node test for this step.
	 */
	public QmItemTestExpr getItemTest();

	/**
	 * @param nodeTest	the nodetest of this step.
	 */
	public void setItemTest(QmItemTestExpr nodeTest);
}
