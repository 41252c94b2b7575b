/*
 * Exercises ActionsManager from outside, the way client code would: each test builds a fresh
 * ManagedActions and a manager for it, calls buildActions, then checks the resulting actions,
 * their bundle-driven properties and the fields bound to them. Action methods run asynchronously
 * and report through the managed object's calls queue, so tests read the outcome with nextCall
 * instead of checking it right after actionPerformed. Malformed managed objects are expected to
 * fail buildActions with IllegalArgumentException.
 */
package com.zennoza.swing.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.PropertyResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Drives {@link ActionsManager} as a caller does: a managed object, buildActions, then its actions and fields.
 */
public class ActionsManagerTest {

    /**
     * JUnit creates a new test instance for each test method, so every test starts with an unbuilt
     * manager and an empty calls queue.
     */
    private final ManagedActions managed = new ManagedActions();
    private final ActionsManager manager = new ActionsManager(managed);

    @Test
    public void methodActionsRunWithTheEventOnTheirThread() throws Exception {
        manager.buildActions();
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "go");

        // store takes no parameter, so its recorded event is null; open and search receive the
        // same event object, and only search runs on the event dispatch thread.
        manager.getAction("save").actionPerformed(event);
        assertCall("save", null, false);
        manager.getAction("open").actionPerformed(event);
        assertCall("open", event, false);
        manager.getAction("search").actionPerformed(event);
        assertCall("search", event, true);
    }

    @Test
    public void withoutBundleTheNameIsTheKey() {
        // No properties file is named after this anonymous class, so the NAME value falls back to
        // the action key itself.
        ActionsManager plain = new ActionsManager(new Object() {
            @Action("beep")
            public void ring() {
            }
        });
        plain.buildActions();
        assertEquals("beep", plain.getAction("beep").getValue(javax.swing.Action.NAME));
    }

    @Test
    public void badActionMethodsAreRejected() {
        // Neither two ActionEvent parameters nor a String parameter is accepted;
        // ManagedActions.search shows that a single Object parameter is.
        assertRejected(new Object() {
            @Action
            public void both(ActionEvent first, ActionEvent second) {
            }
        });
        assertRejected(new Object() {
            @Action
            public void text(String text) {
            }
        });
    }

    @Test
    public void bundleNamedAfterTheClassConfiguresTheActions() {
        manager.buildActions();
        javax.swing.Action save = manager.getAction("save");
        assertEquals("Save", save.getValue(javax.swing.Action.NAME));
        assertEquals("Saves", save.getValue(javax.swing.Action.SHORT_DESCRIPTION));
        assertEquals("Saves", save.getValue(javax.swing.Action.LONG_DESCRIPTION));
        // The mnemonic is compared as an Integer key code, so 'S' is widened to 83.
        assertEquals((int) 'S', save.getValue(javax.swing.Action.MNEMONIC_KEY));
        assertEquals(KeyStroke.getKeyStroke("control S"), save.getValue(javax.swing.Action.ACCELERATOR_KEY));
        assertEquals(1, ((ImageIcon) save.getValue(javax.swing.Action.SMALL_ICON)).getIconWidth());
        assertSame(save.getValue(javax.swing.Action.SMALL_ICON), save.getValue(javax.swing.Action.LARGE_ICON_KEY));
        assertTrue(save.isEnabled());

        javax.swing.Action open = manager.getAction("open");
        assertEquals("Opens", open.getValue(javax.swing.Action.SHORT_DESCRIPTION));
        assertEquals("Opens a file", open.getValue(javax.swing.Action.LONG_DESCRIPTION));
        assertEquals(0x4F, open.getValue(javax.swing.Action.MNEMONIC_KEY));
        assertNotNull(open.getValue(javax.swing.Action.SMALL_ICON));
        // open ends up with a small icon but no large one, while save gets the same icon object
        // under both keys.
        assertNull(open.getValue(javax.swing.Action.LARGE_ICON_KEY));
        assertEquals(Boolean.TRUE, open.getValue(javax.swing.Action.SELECTED_KEY));
        assertFalse(open.isEnabled());

        javax.swing.Action search = manager.getAction("search");
        assertEquals("Finds", search.getValue(javax.swing.Action.SHORT_DESCRIPTION));
        // search has a short description but no long one, so LONG_DESCRIPTION is absent rather
        // than copied from it.
        assertNull(search.getValue(javax.swing.Action.LONG_DESCRIPTION));
        assertEquals(70, search.getValue(javax.swing.Action.MNEMONIC_KEY));
    }

    @Test
    public void handedInBundleIsUsedAndBadMnemonicsRejected() throws IOException {
        manager.buildActions(bundle("Action.save.name=Store\nAction.save.icon=images/dot.png"));
        assertEquals("Store", manager.getAction("save").getValue(javax.swing.Action.NAME));
        assertNotNull(manager.getAction("save").getValue(javax.swing.Action.SMALL_ICON));

        // Each value must make buildActions throw IllegalArgumentException. 91 and 0x5B are the
        // same number written in decimal and in hex, so both forms are checked.
        for (String mnemonic : Arrays.asList("s", "91", "0x5B")) {
            try {
                manager.buildActions(bundle("Action.save.mnemonic=" + mnemonic));
                fail("mnemonic accepted: " + mnemonic);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void annotatedFieldsAreBoundAndAClickCallsTheMethod() throws Exception {
        manager.buildActions();
        javax.swing.Action save = manager.getAction("save");
        // saveButton is private and is read through its package-private accessor; the manager
        // still has to bind it.
        assertSame(save, managed.saveButton().getAction());
        assertEquals("Save", managed.saveButton().getText());
        assertEquals('S', managed.saveButton().getMnemonic());
        assertSame(manager.getAction("open"), managed.openItem.getAction());
        assertSame(manager.getAction("search"), managed.searchField.getAction());
        // Two fields annotated with the same key share one Action instance.
        assertSame(manager.getAction("search"), managed.searchChoice.getAction());

        // The click fires the bound action, and store runs on another thread, so the result is
        // collected by polling.
        managed.saveButton().doClick();
        assertEquals("save", nextCall()[0]);

        // A JLabel cannot hold an Action, so annotating one must make buildActions fail.
        assertRejected(new Object() {
            @Action("beep")
            private JLabel label = new JLabel();
        });
    }

    @Test
    public void actionMapIsASnapshotOfEveryAction() {
        manager.buildActions();
        ActionMap map = manager.getActionMap();
        assertEquals(new HashSet<Object>(Arrays.asList("save", "open", "search")),
                new HashSet<Object>(Arrays.asList(map.keys())));
        for (Object key : map.keys()) {
            assertSame(manager.getAction((String) key), map.get(key));
        }

        javax.swing.Action save = manager.getAction("save");
        // Rebuilding creates new Action objects, while the ActionMap fetched earlier still holds
        // the old ones.
        manager.buildActions();
        assertNotSame(save, manager.getAction("save"));
        assertSame(save, map.get("save"));
    }

    private Object[] nextCall() throws InterruptedException {
        // poll waits up to five seconds and returns null on timeout, which the next assertion
        // reports.
        Object[] call = managed.calls.poll(5, TimeUnit.SECONDS);
        assertNotNull("the action method was not called in time", call);
        return call;
    }

    private void assertCall(String key, ActionEvent event, boolean onEventDispatchThread) throws InterruptedException {
        Object[] call = nextCall();
        assertEquals(key, call[0]);
        assertSame(event, call[1]);
        // Each record is {key, event, thread, isDispatchThread}. The thread check confirms the
        // method did not run synchronously on the test thread.
        assertNotSame(Thread.currentThread(), call[2]);
        assertEquals(onEventDispatchThread, call[3]);
    }

    private static PropertyResourceBundle bundle(String properties) throws IOException {
        // Lets a test pass properties inline; the reader is in the format of a .properties file.
        return new PropertyResourceBundle(new StringReader(properties));
    }

    private static void assertRejected(Object managedObject) {
        try {
            // The exception is expected from buildActions, not from the constructor, since the
            // call chain covers both.
            new ActionsManager(managedObject).buildActions();
            fail("managed object accepted: " + managedObject.getClass().getName());
        } catch (IllegalArgumentException expected) {
        }
    }

}
