/*
 * Room entity for one row of the folders table, with a title, description, deck count, position
 * and two string links to a parent folder. Fields marked @Ignore get no column and live only in
 * memory. Room uses the empty constructor, while the title-only @Ignore constructor stamps the
 * current time. Equality and hashing depend only on folderId and title.
 */
package model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

@Entity(tableName = "folders")
public class Folder implements Serializable {

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "description")
    public String description;

    @ColumnInfo(name = "date")
    public Date date;

    @ColumnInfo(name = "folder_second_id")
    public String folderSecondId;

    @ColumnInfo(name = "deck_count")
    public Integer deckCount;

    @ColumnInfo(name = "position")
    public Integer position;

    /**
     * Both parent links are stored as strings, unlike folderId, which is a long.
     */
    @ColumnInfo(name = "parent_folder_second_id")
    public String parentFolderSecondId;

    @ColumnInfo(name = "parent_folder_id")
    public String parentFolderId;

    /**
     * A shared folder's server link, back language and back language position, as listed by
     * SharedFoldersActivity; not stored.
     */
    @Ignore
    public String dataDeckID;

    @Ignore
    public String dataDeckPosition;

    @Ignore
    public Integer dataDeckSaved;

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "folder_id")
    public long folderId;

    public Folder() {
    }

    @Ignore
    public Folder(String title) {
        this.title = title;
        this.date = new Date(System.currentTimeMillis());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Folder)) return false;

        Folder folder = (Folder) o;

        if (folderId != folder.folderId) return false;
        return title != null ? title.equals(folder.title) : folder.title == null;
    }

    @Override
    public int hashCode() {
        // For example, folderId 1 with a null title gives 31, since a null title adds 0.
        int result = (int) (folderId * 31);
        result = result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Folder{" +
                "folder_id=" + folderId +
                ", title='" + title + '\'' +
                ", date=" + date +
                '}';
    }
}
