package com.zennoza.swing.actions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

/**
 * The object the tests hand to {@link ActionsManager}; {@code ManagedActions.properties} beside it is its bundle.
 * Each action method records its key, the event it got, its thread and whether that is the event dispatch thread.
 */
public class ManagedActions {

    final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    @Action("save")
    private JButton saveButton = new JButton();
    @Action("open")
    JMenuItem openItem = new JMenuItem();
    @Action("search")
    JTextField searchField = new JTextField();
    @Action("search")
    JComboBox<String> searchChoice = new JComboBox<>();

    /**
     * Takes no parameter and runs in the background.
     */
    @Action("save")
    public void store() {
        record("save", null);
    }

    /**
     * Keyed by its method name, takes the event and runs in the background.
     */
    @Action
    public void open(ActionEvent event) {
        record("open", event);
    }

    /**
     * Takes the event as an Object and runs on the event dispatch thread.
     */
    @Action(value = "search", thread = Action.Thread.EDT)
    public void search(Object event) {
        record("search", event);
    }

    /**
     * The private button that the manager binds.
     */
    JButton saveButton() {
        return saveButton;
    }

    private void record(String key, Object event) {
        calls.add(new Object[]{key, event, Thread.currentThread(), EventQueue.isDispatchThread()});
    }

}
