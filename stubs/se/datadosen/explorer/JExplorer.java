// Stand-in of the MileNix host: the explorer, listing a folder's album objects.
package se.datadosen.explorer;

import javax.swing.JList;

import se.datadosen.component.WordList;
import se.datadosen.milenix.AlbumObject;

public class JExplorer extends JList<AlbumObject> {

    public final WordList knownKeywords = new WordList();

    public JExplorer(AlbumObject folder) {
        super(folder.getChildren().toArray(new AlbumObject[0]));
    }
}
