/*
 * Lists five toolbox item kinds with ordinals 0 to 4, starting at TOOLBOXITEM_DONTKNOW.
 */
package org.apache.openoffice.android.vcl;

public enum ToolBoxItemType {
    TOOLBOXITEM_DONTKNOW,
    TOOLBOXITEM_BUTTON,
    TOOLBOXITEM_SPACE,
    TOOLBOXITEM_SEPARATOR,
    TOOLBOXITEM_BREAK;
}
