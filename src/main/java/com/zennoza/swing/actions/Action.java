package com.zennoza.swing.actions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the annotated method is an action, or that the annotated field is bound to an action. An action
 * method may receive an {@link java.awt.event.ActionEvent}.
 *
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Action {

    // Chooses where ActionsManager runs the annotated method. BACKGROUND is the default, so a
    // method that touches Swing components has to request EDT explicitly.
    enum Thread {
        /**
         * Indicates that the action method will be invoked in a new background Thread.
         */
        BACKGROUND,
        /**
         * Indicates that the action method will be invoked in the AWT-EventQueue-N Thread.
         */
        EDT
    }

    /**
     * The action name
     */
    String value() default "";

    /**
     * Indicates in which Thread the method will be invoked.
     */
    Thread thread() default Thread.BACKGROUND;

}
