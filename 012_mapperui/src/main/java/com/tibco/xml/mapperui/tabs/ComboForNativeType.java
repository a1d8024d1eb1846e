/*
 * Provides a combo-style control for picking an XML Schema built-in simple type name from a
 * two-level pop-up menu grouped into eight categories; it shows the chosen type's category icon
 * beside its name. Three static lists are kept parallel by index: category captions, icon keys and
 * type-name lists. The constructor builds the menu once from these lists, and displayPickList
 * opens it just below the control. Every type item shares one listener that maps the item's text
 * back to its category icon through getImageKeyForTypeName and hands both to changeImageAndText.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mapperui.exports.MapperUIPlugin;
import com.tibco.xml.mapperui.resources.UiMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ComboForNativeType extends MyComboBase {
    public ComboForNativeType(Composite parent, int style) {
        // The control starts with the "empty" image until a type is chosen; the menu built here is
        // reused every time it opens.
        super(parent, style, MapperUIPlugin.getImage("empty"));
        makePopupMenu();
    }

    @Override
    protected void displayPickList() {
        // The menu is anchored in control coordinates at x = -2 and y three pixels above the
        // bottom edge, then converted to screen coordinates. For example, a control 24 pixels high
        // opens its menu at (-2, 21) relative to its top-left corner.
        int h = getSize().y - 3;
        Point p = toDisplay(new Point(-2, h));
        popupMenu.setLocation(p.x, p.y);
        popupMenu.setVisible(true);
    }

    protected void makePopupMenu() {

        // listener shared by all the menu items
        SelectionListener listener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                MenuItem mi = (MenuItem) e.getSource();
                String selText = mi.getText();
                // The clicked item's text is the raw schema type name, so it also serves as the
                // lookup key. If the item text were changed to a translated label, the lookup
                // would find no category and return null.
                Image image = MapperUIPlugin.getImage(getImageKeyForTypeName(selText));
                changeImageAndText(image, selText);
            }
        };

        // make the pop-up menu
        popupMenu = new Menu(getShell(), SWT.POP_UP);
        popupMenu.setData("name", "nativeTypePopup");
        popupMenu.addMenuListener(new MenuAdapter() {
            public void menuHidden(MenuEvent e) {
                // Records when the menu closed in the inherited mHiddenTime field.
                mHiddenTime = e.time;
            }
        });

        // Starting at -1 and incrementing before use gives the first category index 0. This keeps
        // each category's position aligned with categoryImageKeys and typeListsByCategory.
        int categoryIndex = -1;
        for (String categoryName : getCategories()) {
            ++categoryIndex;
            MenuItem categoryItem = new MenuItem(popupMenu, SWT.CASCADE);
            categoryItem.setText(categoryName);
            categoryItem.setData("name", "cat" + categoryName);
            categoryItem.setImage(MapperUIPlugin.getImage(getCategoryImageKey(categoryIndex)));
            Menu typeSubmenu = new Menu(popupMenu);
            categoryItem.setMenu(typeSubmenu);
            for ( String typeName: getCategoryMembers(categoryIndex)) {
                MenuItem typeItem = new MenuItem(typeSubmenu, SWT.PUSH);
                typeItem.setData("name", "type_" + typeName);
                typeItem.setText(typeName);
                typeItem.addSelectionListener(listener);
            }
        }
    }

    public static String getImageKeyForTypeName(String typeName) {
        String fragment = null;
        int index = -1;
        // Scans the categories in order and returns the icon key of the first list that contains
        // the name. For example, "unsignedInt" is found in list 1 and gives "123icon"; a name in
        // no list leaves fragment null, which is returned.
        for (List<String> nameList : typeListsByCategory) {
            ++index;
            for (String nativeTypeName : nameList) {
                if (nativeTypeName.equals(typeName)) {
                    fragment = categoryImageKeys.get(index);
                    break;
                }
            }
            if (fragment != null) {
                break;
            }
        }
        return fragment;
    }

    public void setImageForType(String typeName) {
        Image image = MapperUIPlugin.getImage(getImageKeyForTypeName(typeName));
        setImage(image);
    }

    public static List<String> getCategoryMembers(int catIndex) {
        return typeListsByCategory.get(catIndex);
    }

    public static List<String> getCategories() {
        return categoryNames;
    }

    public static String getCategoryImageKey(int catIndex) {
        return categoryImageKeys.get(catIndex);
    }

    /**
     * Entry i of categoryImageKeys, categoryNames and typeListsByCategory all describe the same
     * category. Adding or reordering a category therefore means changing all three at the same
     * position.
     */
    private static final List<String> categoryImageKeys = Arrays.asList("iconString16", "123icon", "realnumb", "boolean",
            "dateicon", "binary", "uri", "iconAny16");

    private static final List<String> categoryNames = Arrays.asList(UiMessages.NativeTypeCategoryString_label,
            UiMessages.NativeTypeCategoryInteger_label, UiMessages.NativeTypeCategoryNumeric_label,
            UiMessages.NativeTypeCategoryBoolean_label, UiMessages.NativeTypeCategoryDate_label,
            UiMessages.NativeTypeCategoryBinary_label, UiMessages.NativeTypeCategoryURI_label,
            UiMessages.NativeTypeCategoryAny_label);

    private static final List<String> stringTypes = Arrays.asList("string", "normalizedString", "token", "language",
            "Name", "NCName", "QName", "NMTOKEN", "NMTOKENS", "ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES", "NOTATION");

    private static final List<String> integerTypes = Arrays.asList("byte", "short", "int", "long", "unsignedByte",
            "unsignedShort", "unsignedInt", "unsignedLong", "integer", "positiveInteger", "negativeInteger", "nonPositiveInteger",
            "nonNegativeInteger");

    private static final List<String> numericTypes = Arrays.asList("float", "double", "decimal");
    private static final List<String> booleanTypes = Arrays.asList("boolean");
    private static final List<String> dateTypes = Arrays.asList("time", "date", "dateTime", "duration", "gDay", "gMonth", "gYear",
            "gYearMonth", "gMonthDay");
    private static final List<String> binaryTypes = Arrays.asList("base64Binary", "hexBinary");
    private static final List<String> uriTypes = Arrays.asList("anyURI");
    private static final List<String> anyTypes = Arrays.asList("anySimpleType");

    private static final ArrayList<List<String>> typeListsByCategory = new ArrayList<List<String>>();
    static {
        // This static block must stay after the list declarations it reads. Static initializers
        // run in source order, so placed earlier it would add null entries.
        typeListsByCategory.add(stringTypes);
        typeListsByCategory.add(integerTypes);
        typeListsByCategory.add(numericTypes);
        typeListsByCategory.add(booleanTypes);
        typeListsByCategory.add(dateTypes);
        typeListsByCategory.add(binaryTypes);
        typeListsByCategory.add(uriTypes);
        typeListsByCategory.add(anyTypes);
    }

    private Menu popupMenu;

}
