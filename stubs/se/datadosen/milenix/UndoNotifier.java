// Stand-in of the MileNix host: turns an undo step and a redo step into one edit for the UndoHandler.
package se.datadosen.milenix;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import net.milenix.undo.UndoHandler;

public class UndoNotifier {

    public interface Step {

        void run() throws Exception;
    }

    public void undoableEditHappened(Object source, String name, Step undo, Step redo) {
        UndoHandler.getInstance().undoableEditHappened(source, new AbstractUndoableEdit() {

            @Override
            public String getPresentationName() {
                return name;
            }

            @Override
            public void undo() throws CannotUndoException {
                super.undo();
                try {
                    undo.run();
                } catch (Exception ex) {
                    throw (CannotUndoException) new CannotUndoException().initCause(ex);
                }
            }

            @Override
            public void redo() throws CannotRedoException {
                super.redo();
                try {
                    redo.run();
                } catch (Exception ex) {
                    throw (CannotRedoException) new CannotRedoException().initCause(ex);
                }
            }
        });
    }
}
