/*
 * Supplies the day buttons for one month of the archive: each bound day string becomes a button's
 * text, and its tag is the two-digit month followed by that day. Tapping a button posts the tag as
 * a sticky ArchiveDateButtonClicked on the default EventBus, so a subscriber that registers
 * afterwards still receives the latest tap. On tablets each button is sized from the screen width
 * when its holder is created.
 */
package news.chretien.laflamme.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import news.chretien.laflamme.R;
import news.chretien.laflamme.events.ArchiveDateButtonClicked;
import news.chretien.laflamme.utilities.Utils;

import org.greenrobot.eventbus.EventBus;

public class ArchiveDayOfMonthAdapter extends RecyclerView.Adapter<ArchiveDayOfMonthAdapter.ViewHolder> {

    /**
     * Day labels in display order; position i binds days.get(i), and the list size is the item
     * count.
     */
    private List<String> days;
    private Integer numberOfMonth;
    private boolean isTablet = false;
    /**
     * Overwritten with the newest inflated button's text view on each onCreateViewHolder call;
     * only the sizing step right after inflation reads it.
     */
    private TextView recyclerview_days_button_text;

    public ArchiveDayOfMonthAdapter(List<String> days, Integer numberInCalendarMonth) {
        this.days = days;
        this.numberOfMonth = numberInCalendarMonth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View archiveDayOfMonthView = inflater.inflate(R.layout.recyclerview_days_button, parent, false);
        ViewHolder viewHolder = new ViewHolder(archiveDayOfMonthView);
        // On tablets, size the day button as a square based on the screen width
        recyclerview_days_button_text = (TextView) archiveDayOfMonthView.findViewById(R.id.recyclerview_days_button_text);
        // Stores the tablet check in isTablet and branches on it. The cast below needs the
        // parent's context to be an Activity. Example: a 1200 px wide screen gives 1200 / 15 = 80
        // px for both width and height, with 25 sp text.
        if (isTablet = Utils.isTablet(context)) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            ViewGroup.LayoutParams layoutParamsText = recyclerview_days_button_text.getLayoutParams();
            layoutParamsText.width = metrics.widthPixels / 15;
            recyclerview_days_button_text.requestLayout();
            layoutParamsText.height = metrics.widthPixels / 15;
            recyclerview_days_button_text.requestLayout();
            recyclerview_days_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String day = days.get(position);
        TextView nameTextView = holder.nameTextView;
        nameTextView.setText(day);
        // Pads single-digit months with a leading zero, so month 3 with day "15" yields the tag
        // "0315" and month 12 yields "1215".
        String numOfMonth = (numberOfMonth < 10) ? "0"+numberOfMonth : Integer.toString(numberOfMonth);
        nameTextView.setTag(numOfMonth + day);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.recyclerview_days_button_text);
            nameTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            ArchiveDateButtonClicked archiveDateButtonClicked = new ArchiveDateButtonClicked(tag);
            EventBus.getDefault().postSticky(archiveDateButtonClicked);
        }
    }
}
