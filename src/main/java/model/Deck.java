/*
 * Room entity for one row of the decks table, holding a title, the front and back languages with
 * their spinner positions, and folder links. Room builds rows with the no-argument constructor;
 * app code uses the @Ignore constructor, which stamps the current time. Equality and hashing use
 * only deckId and title, and Serializable lets AddDeckActivity return a deck through an Intent
 * extra.
 */
package model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

@Entity(tableName = "decks")
public class Deck implements Serializable {

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "date")
    public Date date;

    @ColumnInfo(name = "deck_second_id")
    public String deckSecondId;

    /**
     * Card count and progress are kept as strings, not numbers; nothing in this class parses them.
     */
    @ColumnInfo(name = "card_count")
    public String cardCount;

    @ColumnInfo(name = "progress")
    public String progress;

    /**
     * frontLang and backLang hold entries from the locales_spinner array. The position fields hold
     * the matching spinner index, so AddDeckActivity can restore the selection when editing.
     */
    @ColumnInfo(name = "front_lang")
    public String frontLang;

    @ColumnInfo(name = "back_lang")
    public String backLang;

    /**
     * Boxed Integer, so the column may be null.
     */
    @ColumnInfo(name = "front_lang_position")
    public Integer frontLangPosition;

    @ColumnInfo(name = "back_lang_position")
    public Integer backLangPosition;

    @ColumnInfo(name = "folder_id")
    public String folderId;

    @ColumnInfo(name = "folder_second_id")
    public String folderSecondId;

    /**
     * Zero until the deck is inserted; SaveDeckTask stores the returned row id here.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "deck_id")
    public long deckId;

    public Deck() {

    }

    @Ignore
    public Deck(String title, String deckSecondId) {
        this.deckSecondId = deckSecondId;
        this.title = title;
        this.date = new Date(System.currentTimeMillis());
    }

    public long getDeckId() {
        return deckId;
    }

    public void setDeckId(long deckId) {
        this.deckId = deckId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getCardCount() {
        return cardCount;
    }

    public void setCardCount(String cardCount) {
        this.cardCount = cardCount;
    }

    public void setFrontLang(String frontLang) {
        this.frontLang = frontLang;
    }

    public void setBackLang(String backLang) {
        this.backLang = backLang;
    }

    public void setFrontLangPosition(Integer frontLangPosition) {
        this.frontLangPosition = frontLangPosition;
    }

    public void setBackLangPosition(Integer backLangPosition) {
        this.backLangPosition = backLangPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Deck)) return false;

        Deck deck = (Deck) o;

        if (deckId != deck.deckId) return false;
        return title != null ? title.equals(deck.title) : deck.title == null;
    }

    @Override
    public int hashCode() {
        // Same scheme as Card: deckId 3 gives 93 before the title hash is added, and the int cast
        // drops the high bits of the long product.
        int result = (int) (deckId * 31);
        result = result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Deck{" +
                "deck_id=" + deckId +
                ", title='" + title + '\'' +
                ", date=" + date +
                '}';
    }
}
