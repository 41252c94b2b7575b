import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.zennoza.swing.actions.Action;
import com.zennoza.swing.actions.ActionsManager;

/**
 * A window whose button, menu item and text field are bound to the action methods below; ActionsExample.properties
 * beside it, found by the class name, gives the actions their names, mnemonic, keystroke and descriptions.
 */
public class ActionsExample extends JFrame {

    private final JLabel label = new JLabel("Not greeted yet");
    private int greetings;
    @Action("greet")
    private JButton greetButton = new JButton();
    @Action("echo")
    private JMenuItem echoItem = new JMenuItem();
    @Action("echo")
    private JTextField echoField = new JTextField("type, then press Enter", 20);

    /**
     * Lays out the components and binds them to the actions.
     */
    public ActionsExample() {
        super("ActionsExample");
        JMenu menu = new JMenu("Actions");
        menu.add(echoItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);
        add(label, BorderLayout.NORTH);
        add(echoField, BorderLayout.CENTER);
        add(greetButton, BorderLayout.SOUTH);
        new ActionsManager(this).buildActions();
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        pack();
    }

    /**
     * Changes the label; it touches a component, so it runs on the event dispatch thread.
     */
    @Action(value = "greet", thread = Action.Thread.EDT)
    public void greet() {
        label.setText("Greeted " + ++greetings + " time(s)");
    }

    /**
     * Prints the event's action command (the menu item's text, or the text field's text) on a background thread.
     */
    @Action("echo")
    public void echo(ActionEvent event) {
        System.out.println("echo on " + Thread.currentThread().getName() + ": " + event.getActionCommand());
    }

    /**
     * Opens the window.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                new ActionsExample().setVisible(true);
            }
        });
    }

}
