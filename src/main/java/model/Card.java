/*
 * Room entity for one row of the cards table. Room builds rows with the no-argument constructor,
 * while app code uses the @Ignore constructor, which stamps the current time. Equality and hashing
 * use only the row id and the title, so two unsaved cards (cardId 0) with the same title compare
 * equal. Serializable lets the activities pass a card through Intent extras.
 */
package model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

@Entity(tableName = "cards")
public class Card implements Serializable {

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "transcription")
    public String transcription;

    @ColumnInfo(name = "examples")
    public String examples;

    /**
     * Filled from the CARD_SECOND_ID intent extra when AddCardActivity creates a card.
     */
    @ColumnInfo(name = "card_second_id")
    public String cardSecondId;

    @ColumnInfo(name = "date")
    public Date date;

    /**
     * Zero until the card is inserted; Room generates the value on insert, and SaveCardTask copies
     * the returned row id back here.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "card_id")
    public long cardId;

    public Card() {

    }
    @Ignore
    public Card(String content, String title, String cardSecondId) {
        this.cardSecondId = cardSecondId;
        this.content = content;
        this.title = title;
        this.date = new Date(System.currentTimeMillis());
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public void setExamples(String examples) {
        this.examples = examples;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Card)) return false;

        Card card = (Card) o;

        if (cardId != card.cardId) return false;
        return title != null ? title.equals(card.title) : card.title == null;
    }

    @Override
    public int hashCode() {
        // The long product is cast to int, which drops its high bits. For example, cardId 2 gives
        // 62, and then the title's hash is added.
        int result = (int) (cardId * 31);
        result = result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Card{" +
                "card_id=" + cardId +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", date=" + date +
                '}';
    }
}
