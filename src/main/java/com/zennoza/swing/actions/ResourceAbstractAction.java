package com.zennoza.swing.actions;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Loads the action properties from a resource bundle. Every action property is looked up as &lt;prefix&gt;.&lt;key&gt;.
 * If no prefix is given, the simple class name will be used as prefix.
 * <p>
 * The resource bundle may contain the following properties:
 *
 * <pre>
 * images.path=images/
 * &lt;prefix&gt;.name=&lt;name&gt;
 * &lt;prefix&gt;.description=&lt;description&gt;
 * &lt;prefix&gt;.short-description=&lt;short description&gt;
 * &lt;prefix&gt;.long-description=&lt;long description&gt;
 * &lt;prefix&gt;.enabled=&lt;true|false&gt;
 * &lt;prefix&gt;.selected=&lt;true|false&gt;
 * &lt;prefix&gt;.mnemonic=&lt;number|char|hex&gt;
 * &lt;prefix&gt;.keystroke=&lt;key stroke&gt;
 * &lt;prefix&gt;.small-icon=&lt;small icon name&gt;
 * &lt;prefix&gt;.large-icon=&lt;large icon name&gt;
 * &lt;prefix&gt;.icon=&lt;default icon&gt;
 * </pre>
 *
 * Icons are loaded through the class loader, first under the images path and, if not found there, without it.
 * Missing properties are left unset.
 *
 */
abstract class ResourceAbstractAction extends AbstractAction {

    private static final Logger LOG = Logger.getLogger(ResourceAbstractAction.class.getName());
    private String propertyPrefix;
    private ResourceBundle resources;
    private String imagesPath;

    /**
     * Builds an Action extension which reads its properties from a ResourceBundle, using the simple class name as
     * prefix. Properties which are not found are left unset.
     *
     * @param resources The underlying ResourceBundle.
     */
    ResourceAbstractAction(ResourceBundle resources) {
        this(resources, null);
    }

    /**
     * Builds an Action extension which reads its properties from a ResourceBundle. Properties which are not found are
     * left unset.
     *
     * @param resources The underlying ResourceBundle.
     * @param propertyPrefix All properties to search with this prefix need to be structured: prefix.key By default if
     * this argument is null, the simple name of this object is used.
     */
    ResourceAbstractAction(ResourceBundle resources, String propertyPrefix) {
        this.resources = resources;
        // The prefix is never null, so every property key has the form prefix.property.
        this.propertyPrefix = propertyPrefix != null ? propertyPrefix : getClass().getSimpleName();
        //images path
        StringBuilder imagesPathBuilder = new StringBuilder(getResource(ActionProperties.IMAGES_PATH, ""));
        // Normalises the path, for example images becomes images/. An empty path stays empty so
        // names resolve from the class loader root.
        if (imagesPathBuilder.length() > 0 && imagesPathBuilder.charAt(imagesPathBuilder.length() - 1) != '/') {
            imagesPathBuilder.append('/');
        }
        imagesPath = imagesPathBuilder.toString();
        //init properties
        String value;

        //set action name
        value = getActionPropertyResource(ActionProperties.NAME);
        if (value != null) {
            putValue(Action.NAME, value);
        }
        //set action short and long description
        value = getActionPropertyResource(ActionProperties.DESCRIPTION);
        if (value != null) {
            putValue(Action.SHORT_DESCRIPTION, value);
            putValue(Action.LONG_DESCRIPTION, value);
        }
        //set action short description
        value = getActionPropertyResource(ActionProperties.SHORT_DESCRIPTION);
        if (value != null) {
            putValue(Action.SHORT_DESCRIPTION, value);
        }
        //set action long description
        value = getActionPropertyResource(ActionProperties.LONG_DESCRIPTION);
        if (value != null) {
            putValue(Action.LONG_DESCRIPTION, value);
        }
        //set action keyMnemonic
        value = getActionPropertyResource(ActionProperties.MNEMONIC);
        if (value != null) {
            // An invalid mnemonic throws out of the constructor, and so out of buildActions.
            putValue(Action.MNEMONIC_KEY, parseMnemonic(value));
        }
        //set action icons
        value = getActionPropertyResource(ActionProperties.ICON);
        // Icon fills both sizes, then small-icon and large-icon override. An icon that is not
        // found is stored as null.
        if (value != null) {
            Icon icon = loadIcon(value);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.LARGE_ICON_KEY, icon);
        }
        //set action small icon
        value = getActionPropertyResource(ActionProperties.SMALL_ICON);
        if (value != null) {
            Icon icon = loadIcon(value);
            putValue(Action.SMALL_ICON, icon);
        }
        //set action large icon
        value = getActionPropertyResource(ActionProperties.LARGE_ICON);
        if (value != null) {
            Icon icon = loadIcon(value);
            putValue(Action.LARGE_ICON_KEY, icon);
        }

        //set action accelerator keyStroke
        value = getActionPropertyResource(ActionProperties.KEYSTROKE);
        if (value != null) {
            // KeyStroke.getKeyStroke returns null for a string it cannot parse, which leaves no
            // accelerator.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(value));
        }
        //set action selected state
        value = getActionPropertyResource(ActionProperties.SELECTED);
        if (value != null) {
            // Any value other than true, ignoring case, yields false.
            putValue(Action.SELECTED_KEY, Boolean.parseBoolean(value));
        }
        //set action enabled
        value = getActionPropertyResource(ActionProperties.ENABLED);
        if (value != null) {
            setEnabled(Boolean.parseBoolean(value));
        }
    }

    /**
     * Parse the mnemonic according the convention listed in {@link ActionProperties#MNEMONIC}
     *
     * @throws IllegalArgumentException if the value is not a key code between A and Z
     */
    private int parseMnemonic(String mnemonic) throws IllegalArgumentException {
        // For example 65, A and 0x41 all give 65, and S gives 83. Only VK_A to VK_Z (65 to 90) is
        // accepted. Lowercase letters and other forms leave 0 and are rejected.
        int mnemonicValue = 0;
        if (Pattern.compile("\\d+").matcher(mnemonic).matches()) {
            // A digit string too large for an int throws NumberFormatException, which is also an
            // IllegalArgumentException.
            mnemonicValue = Integer.parseInt(mnemonic);
        } else if (Pattern.compile("[A-Z]").matcher(mnemonic).matches()) {
            mnemonicValue = mnemonic.charAt(0);
        } else if (Pattern.compile("0x([a-fA-F0-9]{2})+").matcher(mnemonic).matches()) {
            mnemonicValue = Integer.parseInt(mnemonic.substring(2), 16);
        }
        if (mnemonicValue < KeyEvent.VK_A || mnemonicValue > KeyEvent.VK_Z) {
            throw new IllegalArgumentException("invalid mnemonic value");
        }
        return mnemonicValue;
    }

    /**
     * Loads an icon through the class loader, first under the images path and then, if not found, without it.
     *
     * @param iconProperty The icon path.
     * @return The loaded icon or null if icon is not found.
     */
    private Icon loadIcon(String iconProperty) {
        StringBuilder urlBuilder = new StringBuilder(imagesPath);
        urlBuilder.append(iconProperty);
        // The path has no leading slash because ClassLoader.getResource resolves names from the
        // root.
        URL url = getClass().getClassLoader().getResource(urlBuilder.toString());
        // Falls back to the bare name, so an icon property may also hold a full classpath path.
        if (url == null && imagesPath.length() > 0) {
            urlBuilder.delete(0, imagesPath.length());
            url = getClass().getClassLoader().getResource(urlBuilder.toString());
        }

        Icon icon = null;
        if (url != null) {
            icon = loadIcon(url);
        } else {
            LOG.log(Level.INFO, "icon url not found: {0}", iconProperty);
        }
        return icon;
    }

    private static Icon loadIcon(URL url) {
        Icon icon = null;
        try {
            Image image = ImageIO.read(url);
            icon = new ImageIcon(image);
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "could not load icon {0}", url);
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        return icon;
    }

    private String getActionPropertyResource(String property) {
        return getActionPropertyResource(property, null);
    }

    private String getActionPropertyResource(String property, String defaultValue) {
        String propertyKey = new StringBuilder(propertyPrefix).append(".").append(property).toString();
        return getResource(propertyKey, defaultValue);
    }

    private String getResource(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // A missing key keeps the default value. Properties that are only optional are logged
            // at FINE.
            value = resources.getString(key);
        } catch (MissingResourceException ex) {
            LOG.log(Level.FINE, "property not found: {0}", key);
            LOG.log(Level.FINER, ex.getLocalizedMessage(), ex);
        }
        return value;
    }

}
