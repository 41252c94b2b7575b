package com.zennoza.swing.actions;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Handles the {@link Action} annotated methods and fields.
 *
 */
public class ActionsManager {

    private static final Logger LOG = Logger.getLogger(ActionsManager.class.getName());
    private static final String ACTION_RESOURCE_KEY_PREFIX = "Action.";
    private Object objectToManage;
    /**
     * Keyed by the annotation value, or by the method name when the value is empty. Every
     * buildActions call replaces the whole map.
     */
    private Map<String, javax.swing.Action> actions = new HashMap<>();

    public ActionsManager(Object objectToManage) {
        this.objectToManage = objectToManage;
    }

    /**
     * Build the action map for the object. Each action will be indexed by the key in the Action annotation. If no key
     * is provided the method name will be used. This method tries to find the ResourceBundle which has the same
     * name as the object to be managed. If the ResourceBundle is not found, actions will be built without resources.
     */
    public void buildActions() {
        buildActions(null);
    }

    /**
     * Builds the action map for the object. If a resource bundle is provided it will be used during actions creation,
     * looking up the resources with the prefix Action.&lt;annotation key name&gt;. If the resource bundle is not
     * provided, an attempt to find the right resource bundle is carried out; if no resource bundle is found, the
     * actions are built without resources.
     *
     * @param resources The resource bundle.
     */
    public void buildActions(ResourceBundle resources) {
        // A new map on each build, so actions from an earlier build are dropped rather than
        // merged.
        actions = new HashMap<>();
        Class<?> objectClass = objectToManage.getClass();

        //get resources bundle for object
        if (resources == null) {
            //try to get specific resources
            try {
                // The bundle is named after the fully qualified class name, so
                // com.example.MainFrame looks for com/example/MainFrame.properties. If it is
                // missing, resources stays null and the actions carry only a name.
                resources = ResourceBundle.getBundle(objectClass.getName());
            } catch (MissingResourceException ex) {
                LOG.log(Level.FINE, "no resource bundle found for {0}", objectClass.getName());
                LOG.log(Level.FINER, ex.getLocalizedMessage(), ex);
            }
        }

        //process methods
        for (Method method : objectClass.getMethods()) {
            Action actionAnnotation = method.getAnnotation(Action.class);
            if (actionAnnotation != null) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                // One bad signature aborts the whole build. The single parameter allowed must
                // accept an ActionEvent, so ActionEvent or a supertype such as Object.
                if (parameterTypes.length > 1) {
                    throw new IllegalArgumentException("too many parameters for action method: " + parameterTypes.length);
                } else if (parameterTypes.length > 0 && !parameterTypes[0].isAssignableFrom(ActionEvent.class)) {
                    throw new IllegalArgumentException("invalid action method parameter: " + parameterTypes[0].getName());
                }
                javax.swing.Action action;
                if(resources != null)
                    action = createResourceAction(resources, method, actionAnnotation);
                else
                    action = new ActionAdapter(method, actionAnnotation);
                // Same key rule as createResourceAction, so the map key and the resource key
                // always name the same action.
                StringBuilder actionKeyBuilder = new StringBuilder(actionAnnotation.value());
                if (actionKeyBuilder.length() == 0) {
                    actionKeyBuilder.append(method.getName());
                }
                String actionKey = actionKeyBuilder.toString();
                // Two methods with the same key overwrite each other, and getMethods gives no
                // fixed order, so which one survives is not defined.
                actions.put(actionKey, action);
            }
        }

        //process fields (javax.swing.AbstractButton => button, JTextField => text-box, JComboBox => combo-box)
        for (Field field : objectClass.getDeclaredFields()) {
            Action actionAnnotation = field.getAnnotation(Action.class);
            if (actionAnnotation != null) {
                Class<?> fieldType = field.getType();
                if (!AbstractButton.class.isAssignableFrom(fieldType) && !JTextField.class.isAssignableFrom(fieldType) && !JComboBox.class.isAssignableFrom(fieldType)) {
                    throw new IllegalArgumentException("field " + field.getName() + " can't handle actions");
                }
                // The field's annotation value must equal an action key. If nothing matches, null
                // is set as the component's action.
                javax.swing.Action action = getAction(actionAnnotation.value());
                boolean accessible = field.isAccessible();
                // Lets private component fields be read. The previous flag is restored below.
                field.setAccessible(true);
                try {
                    // setAction is looked up on the declared field type because the three accepted
                    // component types share no common type declaring it.
                    Method method = fieldType.getMethod("setAction", javax.swing.Action.class);
                    method.invoke(field.get(objectToManage), action);
                } catch (IllegalAccessException ex) {
                    LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                } catch (InvocationTargetException ex) {
                    LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                } catch (NoSuchMethodException ex) {
                    LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                }
                field.setAccessible(accessible);
            }
        }

    }

    /**
     * Gets the action mapped to the actionKey.
     *
     * @param actionKey The action key in the map. The key is the value() in the Action annotation or the method name.
     * @return The action.
     */
    public javax.swing.Action getAction(String actionKey) {
        return actions.get(actionKey);
    }

    /**
     * Gets a new ActionMap for this action manager.
     */
    public ActionMap getActionMap() {
        // A snapshot: a later buildActions does not change maps that were already returned.
        ActionMap actionMap = new ActionMap();
        for (Map.Entry<String, javax.swing.Action> entry : actions.entrySet()) {
            actionMap.put(entry.getKey(), entry.getValue());
        }
        return actionMap;
    }

    private javax.swing.Action createResourceAction(ResourceBundle resources, Method method, Action actionAnnotation) {
        //build action key
        StringBuilder actionKeyBuilder = new StringBuilder(actionAnnotation.value());
        if (actionKeyBuilder.length() == 0) {
            actionKeyBuilder.append(method.getName());
        }
        // With the value save, property keys become Action.save.name, Action.save.icon and so on.
        actionKeyBuilder.insert(0, ACTION_RESOURCE_KEY_PREFIX);
        String actionResourceKey = actionKeyBuilder.toString();
        //building action
        final ActionAdapter action = new ActionAdapter(method, actionAnnotation);
        // Resource properties such as name and icons come from the bundle, while execution and
        // threading are delegated to the adapter.
        return new ResourceAbstractAction(resources, actionResourceKey) {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                action.actionPerformed(actionEvent);
            }

        };
    }

    private class ActionAdapter extends AbstractAction {

        private Method method;
        private Action actionAnnotation;

        ActionAdapter(Method method, Action actionAnnotation) {
            super(actionAnnotation.value().isEmpty() ? method.getName() : actionAnnotation.value());
            this.method = method;
            this.actionAnnotation = actionAnnotation;
        }

        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
            Runnable actionRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // The parameter count was already checked in buildActions, so it is zero
                        // or one here.
                        if (method.getParameterTypes().length == 0) {
                            method.invoke(objectToManage);
                        } else {
                            method.invoke(objectToManage, actionEvent);
                        }
                    } catch (InvocationTargetException ex) {
                        // Logs the method's own exception rather than the reflection wrapper.
                        // Failures never reach the caller, because the call runs later or on
                        // another thread.
                        Throwable cause = ex.getTargetException();
                        LOG.log(Level.SEVERE, cause.getLocalizedMessage(), cause);
                    } catch (Exception ex) {
                        LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                    }
                }
            };
            switch (actionAnnotation.thread()) {
                case BACKGROUND:
                    // Starts a new thread for every event, so rapid events can run the same method
                    // concurrently.
                    new Thread(actionRunnable).start();
                    break;
                case EDT:
                    // Queues the call even when already on the EDT, so it runs after the current
                    // event handler returns.
                    SwingUtilities.invokeLater(actionRunnable);
                    break;
            }
        }

    }

}
