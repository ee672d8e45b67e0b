/*
 * Shows a list of Card objects in a RecyclerView, one item_card_list row per card, and reports
 * taps back to the hosting Context. The adapter reads the shared list on each bind and count. Each
 * holder forwards its row's position to the CardClickListener taken from that Context.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.Card;
import ua.org.quatetor.easyflashcardsadmob.R;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {

    /**
     * Held by reference, not copied. Changes to it appear only after the adapter is notified, and
     * a null list makes getItemCount throw.
     */
    public List<Card> cards;
    public LayoutInflater inflater;
    public CardClickListener listener;

    public CardListAdapter(List<Card> cards, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.cards = cards;
        // The Context must implement CardClickListener, or this cast throws ClassCastException
        // when the adapter is built.
        listener = (CardClickListener) context;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_card_list, parent, false);
        return new CardViewHolder(itemView);
    }

    // associates Item to RecyclerView
    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Log.e("bind", "onBindViewHolder: " + cards.get(position));
        // Title, content and transcription are set on every bind because holders are reused for
        // other positions. A null field shows as empty text.
        holder.cardTitle.setText(cards.get(position).title);
        holder.cardText.setText(cards.get(position).content);
        holder.cardTranscription.setText(cards.get(position).transcription);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView cardText;
        public TextView cardTitle;
        public TextView cardTranscription;

        public CardViewHolder(View itemView) {
            super(itemView);
            // The whole row shares this listener, so a tap anywhere on it reaches onClick.
            itemView.setOnClickListener(this);
            cardText = itemView.findViewById(R.id.item_text_card);
            cardTitle = itemView.findViewById(R.id.tv_title_card);
            cardTranscription = itemView.findViewById(R.id.transcription_card);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on unchanged.
            listener.onCardClick(getAdapterPosition());
        }
    }

    public interface CardClickListener {
        void onCardClick(int position);
    }

}
