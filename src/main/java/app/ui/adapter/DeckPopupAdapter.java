/*
 * Lists Deck titles in a RecyclerView using the same item_deck_list row as DeckListAdapter. It
 * reports taps through its own DeckClickListener and DeckPopupItemListener, whose methods are
 * onDeckClick and onPopupItemClick. Each holder routes a tap by view id to one of the two, with
 * the row position and the tapped TextView.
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

public class DeckPopupAdapter extends RecyclerView.Adapter<DeckPopupAdapter.DeckPopupViewHolder> {

    /**
     * Held by reference, not copied. The adapter reads it on every bind and every count, so a null
     * list makes getItemCount throw.
     */
    public List<Deck> decks;
    public LayoutInflater inflater;

    public interface DeckClickListener {
        void onDeckClick(int position, View view);
    }
    
    public interface DeckPopupItemListener {
        void onPopupItemClick(int position, View view);
    }

    public DeckClickListener deckClickListener;
    public DeckPopupItemListener deckPopupListener;

    public DeckPopupAdapter(List<Deck> decks, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.decks = decks;
        deckClickListener = (DeckClickListener) context;
        // The Context must implement both DeckClickListener and DeckPopupItemListener declared in
        // this class. Otherwise one of these casts throws ClassCastException.
        deckPopupListener = (DeckPopupItemListener) context;
    }

    @Override
    public DeckPopupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is item_deck_list, so the holder finds tv_title_deck and
        // tv_title_deck_pop_up_list in it.
        View itemView = inflater.inflate(R.layout.item_deck_list, parent, false);
        return new DeckPopupViewHolder(itemView);
    }

    // associates Item to RecyclerView
    @Override
    public void onBindViewHolder(DeckPopupViewHolder holder, int position) {
        Log.e("bind", "onBindViewHolder: " + decks.get(position));
        // Only deckTitle is filled here. deckPopupTitle keeps the text the layout gives it.
        holder.deckTitle.setText(decks.get(position).title);
    }

    @Override
    public int getItemCount() {
        return decks.size();
    }

    public class DeckPopupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView deckTitle;
        public TextView deckPopupTitle;

        public DeckPopupViewHolder(View itemView) {
            super(itemView);
            // The row shares this listener. A tap outside the two TextViews reaches onClick, but
            // its id matches neither case, so no callback runs.
            itemView.setOnClickListener(this);
            deckTitle = itemView.findViewById(R.id.tv_title_deck);
            deckPopupTitle = itemView.findViewById(R.id.tv_title_deck_pop_up_list);

            deckTitle.setOnClickListener(this);
            deckPopupTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION (-1) while the row is being removed,
            // and it goes to the callback unchecked.
            switch (v.getId()){
                case R.id.tv_title_deck:
                    deckClickListener.onDeckClick(getAdapterPosition(), deckTitle);
                    break;
                case R.id.tv_title_deck_pop_up_list:
                    deckPopupListener.onPopupItemClick(getAdapterPosition(), deckPopupTitle);
                    break;
            }
        }
    }

}
