package net.milenix.undo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The program's undo history, and the Undo and Redo actions of its Edit menu.
 */
public class UndoHandler {

    private static final UndoHandler instance = new UndoHandler();
    private final UndoManager manager = new UndoManager();

    public final Action undoAction = new AbstractAction() {

        @Override
        public void actionPerformed(ActionEvent e) {
            manager.undo();
            update();
        }
    };

    public final Action redoAction = new AbstractAction() {

        @Override
        public void actionPerformed(ActionEvent e) {
            manager.redo();
            update();
        }
    };

    private UndoHandler() {
        update();
    }

    public static UndoHandler getInstance() {
        return instance;
    }

    /** Adds an edit; a group edit still in progress takes it in. */
    public void undoableEditHappened(Object source, UndoableEdit edit) {
        manager.addEdit(edit);
        update();
    }

    /** Refreshes the Undo and Redo actions. */
    public void update() {
        undoAction.putValue(Action.NAME, manager.getUndoPresentationName());
        undoAction.setEnabled(manager.canUndo());
        redoAction.putValue(Action.NAME, manager.getRedoPresentationName());
        redoAction.setEnabled(manager.canRedo());
    }
}
