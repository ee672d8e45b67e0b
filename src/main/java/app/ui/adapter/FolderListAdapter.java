/*
 * Shows Folder titles in a RecyclerView, one item_folder_list row per folder, and reports taps to
 * two callbacks on the hosting Context. Each holder listens only on two TextViews and picks a
 * callback by the tapped view's id. It passes the row position and that TextView to the chosen
 * callback.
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

import model.Folder;
import ua.org.quatetor.easyflashcardsadmob.R;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> {

    /**
     * Held by reference. The adapter reads it on every bind and every count, so a null list makes
     * getItemCount throw.
     */
    public List<Folder> folders;
    public LayoutInflater inflater;

    public interface FolderClickListener {
        void onFolderClick(int position, View view);
    }

    public interface FolderPopupListener {
        void onFolderPopupClick(int position, View view);
    }

    public FolderClickListener folderClickListener;
    public FolderPopupListener folderPopupListener;

    public FolderListAdapter(List<Folder> folders, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
        folderClickListener = (FolderClickListener) context;
        // The Context must implement both FolderClickListener and FolderPopupListener, or one of
        // these casts throws ClassCastException.
        folderPopupListener = (FolderPopupListener) context;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView can attach the row itself while
        // still using the parent's layout parameters.
        View itemView = inflater.inflate(R.layout.item_folder_list, parent, false);
        return new FolderViewHolder(itemView);
    }

    // associates Item to RecyclerView
    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        Log.e("bind", "onBindViewHolder: " + folders.get(position));
        // Only folderTitle gets text. folderPopupTitle keeps the text the layout gives it.
        holder.folderTitle.setText(folders.get(position).title);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView folderTitle;
        public TextView folderPopupTitle;

        public FolderViewHolder(View itemView) {
            super(itemView);
            // Unlike the card and deck holders, the row view itself gets no click listener here.
            // Only taps on these two TextViews reach onClick.
            folderTitle = itemView.findViewById(R.id.tv_title_folder);
            folderPopupTitle = itemView.findViewById(R.id.tv_title_folder_pop_up_list);

            folderTitle.setOnClickListener(this);
            folderPopupTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION (-1) if the row is being removed, and
            // it is passed to the callbacks unchecked.
            switch (v.getId()) {
                case R.id.tv_title_folder:
                    folderClickListener.onFolderClick(getAdapterPosition(), folderTitle);
                    break;
                case R.id.tv_title_folder_pop_up_list:
                    folderPopupListener.onFolderPopupClick(getAdapterPosition(), folderPopupTitle);
                    break;
            }
        }
    }
}
