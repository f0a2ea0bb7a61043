/*
 * Lists favorite entries as tappable titles, taking titles and dates from two parallel lists where
 * index i of each describes the same entry. Each title view carries its date as a tag, and a tap
 * posts that date as a sticky ArchiveDateButtonClicked on the default EventBus, the same event the
 * archive day buttons post.
 */
package news.chretien.laflamme.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import news.chretien.laflamme.R;
import news.chretien.laflamme.events.ArchiveDateButtonClicked;

import org.greenrobot.eventbus.EventBus;

public class FavoriteRecyclerViewAdapter extends RecyclerView.Adapter<FavoriteRecyclerViewAdapter.ViewHolder> {

    /**
     * The item count comes from this list, so dates must hold at least as many entries or binding
     * a position throws an IndexOutOfBoundsException.
     */
    private List<String> titles;
    private List<String> dates;
    private Context context;

    public FavoriteRecyclerViewAdapter(List<String> titles, List<String> dates) {
        this.titles = titles;
        this.dates = dates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View favoriteItemView = inflater.inflate(R.layout.recyclerview_favorite_item, parent, false);
        // return a new ViewHolder
        ViewHolder viewHolder = new ViewHolder(favoriteItemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // get the data according to position
        String title = titles.get(position);
        String date = dates.get(position);

        // set the data in the view holder
        TextView nameTextView = holder.nameTextView;
        nameTextView.setText(title);
        // The click listener reads this tag back, so it is set on every bind to follow the
        // recycled holder's new position.
        nameTextView.setTag(date);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public TextView dateTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.recyclerview_favorite_item_text);
            dateTextView = (TextView) itemView.findViewById(R.id.recyclerview_favorite_item_date);
            // One listener is created per holder, not per bind; it reads the view's current tag at
            // click time, so it stays correct after rebinding.
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    ArchiveDateButtonClicked archiveDateButtonClicked = new ArchiveDateButtonClicked(tag);
                    EventBus.getDefault().postSticky(archiveDateButtonClicked);
                }
            });
        }
    }
}
