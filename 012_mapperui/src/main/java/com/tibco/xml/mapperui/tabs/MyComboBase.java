/*
 * Builds a combo-like control from an image label, a text label and a down-arrow button, and
 * leaves the pick list itself to subclasses through displayPickList. A mouse press on either
 * label, a press of the arrow button, or Alt+Down while the control has focus all lead to
 * displayPickList. Each of these first checks hasHideDelayPassed against mHiddenTime. Focus
 * changes swap the background of the composite and both labels between the selection color and
 * mBG. changeImageAndText updates the shown value and fires SWT.Selection, while setImage and
 * setText change it silently.
 */
package com.tibco.xml.mapperui.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public abstract class MyComboBase extends Composite {

    protected Label mImage;
    protected Label mText;

    private Button mDropComp;
    private Color mFocusBG;
    /**
     * Normal (unfocused) background; it is replaced by setBackground and restored on focus loss
     * and on re-enable.
     */
    private Color mBG = getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    /**
     * Compared with event times in hasHideDelayPassed; it starts at 0, and subclasses may store
     * the time the pick list was hidden.
     */
    protected int mHiddenTime;

    public MyComboBase(Composite parent, int style, Image defaultImage) {
        super(parent, SWT.BORDER | style);

        mFocusBG = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
        // Calls super directly because the overridden setBackground would touch mImage and mText,
        // which are still null here.
        super.setBackground(mBG);
        // Three columns: image, text and arrow button.
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginLeft = 3;
        setLayout(layout);

        mImage = new Label(this, SWT.NONE);
        mImage.setImage(defaultImage);
        mImage.setBackground(mBG);
        mImage.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent me) {
                handleDropTrigger(me);
            }
        });

        mText = new Label(this, SWT.READ_ONLY);
        mText.setData("name", "nativeTypeName"); //$NON-NLS-1$ //$NON-NLS-2$
        mText.setBackground(mBG);
        mText.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent me) {
                handleDropTrigger(me);
            }
        });
        // The text label takes the spare width, which keeps the arrow button at the right edge.
        GridData grundles = new GridData();
        grundles.grabExcessHorizontalSpace = true;
        grundles.horizontalAlignment = SWT.FILL;
        mText.setLayoutData(grundles);

        mDropComp = new Button(this, SWT.ARROW | SWT.DOWN);
        mDropComp.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                handleDropTrigger(event);
            }
        });

        GridData gd = new GridData();
        gd.horizontalAlignment = SWT.RIGHT;
        gd.grabExcessVerticalSpace = true;
        gd.verticalAlignment = SWT.FILL;
        mDropComp.setLayoutData(gd);

        pack();

        // Handle Focus
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Uses super.setBackground so that mBG keeps the normal color; focusLost then
                // calls the override with mBG to restore all three widgets.
                MyComboBase.super.setBackground(mFocusBG);
                mText.setBackground(mFocusBG);
                mImage.setBackground(mFocusBG);
            }
            @Override
            public void focusLost(FocusEvent e) {
                setBackground(mBG);
                mText.setBackground(mBG);
                mImage.setBackground(mBG);
            }
        });

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent ke) {
                // Alt+Down opens the pick list
                if (ke.keyCode == SWT.ARROW_DOWN && (ke.stateMask & SWT.ALT) != 0) {
                    if (hasHideDelayPassed(ke.time)) {
                        displayPickList();
                    }
                }
            }
        });
    }

    @Override
    public void setBackground(Color bg) {
        mBG = bg;
        mImage.setBackground(mBG);
        mText.setBackground(mBG);
        super.setBackground(bg);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A null background lets the disabled widgets fall back to their default color, while mBG
        // stays unchanged for re-enabling.
        Color bg = enabled ? mBG : null;
        
        super.setEnabled(enabled);
        super.setBackground(bg);
        mImage.setEnabled(enabled);
        mImage.setBackground(bg);
        mText.setEnabled(enabled);
        mText.setBackground(bg);
        mDropComp.setEnabled(enabled);
    }
    
    protected abstract void displayPickList();

    private void handleDropTrigger(TypedEvent event) {
        // Take focus before showing the pick list
        setFocus();
        // Example: with mHiddenTime 10000, a click at time 10300 gives a difference of 300, which
        // is not above 500, so no list opens; a click at 10600 opens it.
        if (hasHideDelayPassed(event.time)) {
            displayPickList();
        }
    }

    private final static int HIDDEN_DELTA_TIME = 500;

    // true if enough time has passed since the pick list was hidden
    private boolean hasHideDelayPassed(int time) {
        // Math.abs makes the 500 ms window apply on both sides of mHiddenTime.
        if (Math.abs(time - mHiddenTime) > HIDDEN_DELTA_TIME) {
            return true;
        }
        return false;
    }

    protected void changeImageAndText(Image image, String text) {
        mImage.setImage(image);
        mText.setText(text);
        // Only this path notifies Selection listeners, using an empty Event; setImage and setText
        // send no notification.
        notifyListeners(SWT.Selection, new Event());
    }

    public void setImage(Image image) {
        mImage.setImage(image);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public String getText() {
        return mText.getText();
    }

}
