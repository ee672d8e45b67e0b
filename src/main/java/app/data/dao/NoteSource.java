package app.data.dao;

import java.util.List;

import model.Card;

/**
 * The card queries of the `notes` table. NoteDaoImpl implements them.
 */
public interface NoteSource {
    long insertNote(Card card);

    void deleteNote(Card card);

    List<Card> getAllNotes();

    List<Card> searchNotes(String search);
}
