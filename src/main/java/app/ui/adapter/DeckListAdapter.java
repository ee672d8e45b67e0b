/*
 * Shows Deck titles in a RecyclerView and splits the taps in each row between two callbacks on the
 * hosting Context. Each holder listens on its row and on two TextViews. It picks a callback by the
 * tapped view's id, passing the row position and that TextView.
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

import model.Deck;
import ua.org.quatetor.easyflashcardsadmob.R;

public class DeckListAdapter extends RecyclerView.Adapter<DeckListAdapter.DeckViewHolder> {

    /**
     * Held by reference. The adapter reads it on every bind and every count, so a null list makes
     * getItemCount throw.
     */
    public List<Deck> decks;
    public LayoutInflater inflater;

    public interface DeckClickListener {
        void onDeckClick2(int position, View view);
    }
    
    public interface DeckPopupListener{
        void onPopupItemClick2(int position, View view);
    }

    public DeckClickListener deckClickListener;
    public DeckPopupListener deckPopupListener;

    public DeckListAdapter(List<Deck> decks, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.decks = decks;
        // The Context must implement both DeckClickListener and DeckPopupListener, or one of these
        // casts throws ClassCastException.
        deckClickListener = (DeckClickListener) context;
        deckPopupListener = (DeckPopupListener) context;
    }

    @Override
    public DeckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_deck_list, parent, false);
        return new DeckViewHolder(itemView);
    }

    // associates Item to RecyclerView
    @Override
    public void onBindViewHolder(DeckViewHolder holder, int position) {
        Log.e("bind", "onBindViewHolder: " + decks.get(position));
        // Only deckTitle gets text here. deckPopupTitle keeps whatever the layout gives it, and it
        // is set again on every bind because holders are reused.
        holder.deckTitle.setText(decks.get(position).title);
    }

    @Override
    public int getItemCount() {
        return decks.size();
    }

    public class DeckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView deckTitle;
        public TextView deckPopupTitle;

        public DeckViewHolder(View itemView) {
            super(itemView);
            // A tap on the row outside the two TextViews also reaches onClick. There the view id
            // matches neither case, so it falls through the switch with no callback.
            itemView.setOnClickListener(this);
            deckTitle = itemView.findViewById(R.id.tv_title_deck);
            deckPopupTitle = itemView.findViewById(R.id.tv_title_deck_pop_up_list);

            deckTitle.setOnClickListener(this);
            deckPopupTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION (-1) if the row is being removed, and
            // it is passed to the callbacks unchecked.
            switch (v.getId()){
                case R.id.tv_title_deck:
                    deckClickListener.onDeckClick2(getAdapterPosition(), deckTitle);
                    break;
                case R.id.tv_title_deck_pop_up_list:
                    deckPopupListener.onPopupItemClick2(getAdapterPosition(), deckPopupTitle);
                    break;
            }
        }
    }

}
