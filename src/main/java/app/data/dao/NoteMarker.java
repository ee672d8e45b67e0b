package app.data.dao;

import java.util.List;

import model.Deck;

/**
 * The deck queries of the `decksnotes` table. DeckNotesDao implements them.
 */
public interface NoteMarker {
    long insert(Deck deck);

    void update(Deck deck);

    void delete(Deck deck);

    List<Deck> getAllDecks();

    List<Deck> getDecksByContent(String content);
}
