/*
 * Declares one read that returns every folder row as Folder objects.
 */
package app.data.dao;

import java.util.List;

import model.Folder;

/**
 * The folder queries of the `foldersnotes` table. FolderDaoImpl implements them.
 */
public interface NotesDao {
    List<Folder> getAllFolders();
}
