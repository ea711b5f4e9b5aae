package net.milenix.undo;

import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;

/**
 * A named group of edits, undone and redone as one. While in progress, it takes in the edits
 * that UndoHandler is given after it, until end() is called.
 */
public class UndoableGroupEdit extends CompoundEdit {

    private final String name;

    /**
     * The name shown in the Edit menu. While in progress, later edits given to UndoHandler go into
     * this group until end().
     */
    public UndoableGroupEdit(String name) {
        this.name = name;
    }

    @Override
    public String getPresentationName() {
        return name;
    }

    /**
     * CompoundEdit would show its last inner edit's name. The group's own name is used instead, as
     * in "Undo Group".
     */
    @Override
    public String getUndoPresentationName() {
        return UIManager.getString("AbstractUndoableEdit.undoText") + " " + name;
    }

    @Override
    public String getRedoPresentationName() {
        return UIManager.getString("AbstractUndoableEdit.redoText") + " " + name;
    }
}
