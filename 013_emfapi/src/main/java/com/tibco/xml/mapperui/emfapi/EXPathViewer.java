package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mapperui.exports.XPathViewerExp;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * A simple XPath viewer/editor based on a StyledText widget.
 */
public class EXPathViewer extends XPathViewerExp
{

	/**
	 * Creates a new XPathViewer with the given parent and style.
	 * The integer style bits are directly passed into the SWT
	 * widget's style bits.
	 * @param parent must not be null.
	 */
	public EXPathViewer(Composite parent, int style)
	{
		// The third superclass argument is always null for this viewer.
		super(parent, style, null);
	}

	/**
	 * These overrides only delegate, so behaviour is the same as in XPathViewerExp.
	 */
	@Override
	public boolean isVisible()
	{
	    return super.isVisible();
	}

	@Override
	public void setVisible(boolean v)
	{
	    super.setVisible(v);
	}

	@Override
	public void setFocus()
	{
	    super.setFocus();
	}

	@Override
	public String getText()
	{
	    return super.getText();
	}

	@Override
	public void setText(String v)
	{
	    super.setText(v);
	}

	@Override
	public StyledText getTextWidget()
	{
	    return super.getTextWidget();
	}

}
