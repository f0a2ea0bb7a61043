/*
 * Lists archive months, one row per month number. Each row shows the month's name and hosts a
 * nested grid of day buttons backed by a fresh ArchiveDayOfMonthAdapter built from that month's
 * day list. Row holders keep the name view and the nested RecyclerView, so binding only replaces
 * their contents.
 */
package news.chretien.laflamme.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import news.chretien.laflamme.R;
import news.chretien.laflamme.utilities.Months;
import news.chretien.laflamme.utilities.Utils;

public class ArchiveRecyclerViewAdapter extends RecyclerView.Adapter<ArchiveRecyclerViewAdapter.ViewHolder> {

    private List<Integer> months;
    /**
     * Captured in onCreateViewHolder and read in onBindViewHolder; RecyclerView creates a holder
     * before binding it, so it is set by the first bind.
     */
    private Context context;
    private boolean isTablet = false;

    public ArchiveRecyclerViewAdapter(List<Integer> months) {
        this.months = months;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View archiveItemView = inflater.inflate(R.layout.recyclerview_archive_item, parent, false);
        // return a new ViewHolder
        ViewHolder viewHolder = new ViewHolder(archiveItemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer month = months.get(position);

        TextView nameTextView = holder.nameTextView;
        nameTextView.setText(Months.getName(month));

        RecyclerView buttons = holder.buttons;
        // A new day adapter and layout manager are attached on every bind, so a recycled row never
        // keeps the days of the month it showed before.
        ArchiveDayOfMonthAdapter archiveDayOfMonthAdapter= new ArchiveDayOfMonthAdapter(Months.getListOfDays(month), month);
        buttons.setAdapter(archiveDayOfMonthAdapter);

        // Tablets lay the days out in 11 columns and other devices in 8; a 31-entry day list takes
        // 3 rows on a tablet and 4 rows otherwise.
        if (isTablet = Utils.isTablet(context)) {
            int numberOfColumns = 11;
            buttons.setLayoutManager(new GridLayoutManager(context, numberOfColumns));
        } else {
            int numberOfColumns = 8;
            buttons.setLayoutManager(new GridLayoutManager(context, numberOfColumns));
        }
    }


    @Override
    public int getItemCount() {
        return months.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public RecyclerView buttons;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.recyclerview_archive_item_month);
            buttons = (RecyclerView) itemView.findViewById(R.id.recyclerview_archive_item_recyclerview);
        }

    }
}
