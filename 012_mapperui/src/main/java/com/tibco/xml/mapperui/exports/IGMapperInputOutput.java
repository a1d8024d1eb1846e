/*
 * Adds to the model's input and output the header texts and the target root image that a mapper
 * control shows around its two trees.
 */
package com.tibco.xml.mapperui.exports;

import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;

import org.eclipse.swt.graphics.Image;

/**
 * The input and output of a mapper control: the model's input and output, plus what the control
 * shows above and beside its trees. A null header or image gets the control's default.
 */
public interface IGMapperInputOutput extends IGMapperModelInputOutput {

    public String getSourceTreeHeader();

    public String getTargetTreeHeader();

    public Image getTargetTreeRootImage();
}
