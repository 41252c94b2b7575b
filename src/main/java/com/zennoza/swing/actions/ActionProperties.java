package com.zennoza.swing.actions;

/**
 * Defines the properties names.
 *
 */
public interface ActionProperties {

    /**
     * The ResourceBundle property for the action icon.
     */
    String ICON = "icon";
    /**
     * The ResourceBundle property for the action name.
     */
    String NAME = "name";
    /**
     * The ResourceBundle property for the action description.
     */
    String DESCRIPTION = "description";
    /**
     * The ResourceBundle property for the action short description.
     */
    String SHORT_DESCRIPTION = "short-description";
    /**
     * The ResourceBundle property for the action long description.
     */
    String LONG_DESCRIPTION = "long-description";
    /**
     * The ResourceBundle property for the action enabled state.
     */
    String ENABLED = "enabled";
    /**
     * The ResourceBundle property for the action key stroke. Check
     * {@link javax.swing.KeyStroke#getKeyStroke(java.lang.String) } for more details.
     */
    String KEYSTROKE = "keystroke";
    /**
     * The ResourceBundle property for the action selected state.
     */
    String SELECTED = "selected";
    /**
     * The ResourceBundle property for the action mnemonic key. The mnemonic value can be set as a number, a letter or
     * an hexadecimal number.
     */
    String MNEMONIC = "mnemonic";
    /**
     * The ResourceBundle property for the large action icon.
     */
    String LARGE_ICON = "large-icon";
    /**
     * The ResourceBundle property for the small action icon.
     */
    String SMALL_ICON = "small-icon";
    /**
     * The ResourceBundle property for the icons path prefix.
     */
    String IMAGES_PATH = "images.path";

}
