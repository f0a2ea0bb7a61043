/*
 * Builds the favorites screen from the default SharedPreferences. Every stored entry whose value
 * is not the string "default" counts as a favorite: its key is used as a date, and the title of
 * the quote for that date is looked up through QuotesXmlParser. The matching titles and dates go
 * to FavoriteRecyclerViewAdapter in a vertical list.
 */
package news.chretien.laflamme.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import news.chretien.laflamme.R;
import news.chretien.laflamme.activities.MainActivity;
import news.chretien.laflamme.adapters.FavoriteRecyclerViewAdapter;
import news.chretien.laflamme.models.Sermon;
import news.chretien.laflamme.parser.QuotesXmlParser;

public class FavoriteFragment extends Fragment {

    private Sermon sermon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        ((MainActivity) getActivity()).setToolbarTitle(R.string.toolbar_title_favorite);

        RecyclerView recyclerViewFavorite = (RecyclerView) view.findViewById(R.id.fragment_favorite_recyclerview);

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Map<String, ?> allEntries = prefs.getAll();
        Set<? extends Map.Entry<String, ?>> set = allEntries.entrySet();
        for (Map.Entry<String, ?> entry : set) {
            // Unfavoriting writes "default" rather than removing the key, so this value test, not
            // key presence, decides what is listed; order follows the map's iteration.
            if (!String.valueOf(entry.getValue()).equals("default")) {
                titles.add(getFavoriteItemTitleByDate(String.valueOf(entry.getKey())));
                dates.add(String.valueOf(entry.getKey()));
            }
        }

        RecyclerView.Adapter adapter = new FavoriteRecyclerViewAdapter(titles, dates);
        recyclerViewFavorite.setAdapter(adapter);
        recyclerViewFavorite.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    public String getFavoriteItemTitleByDate(String date) {
        // Also leaves the looked-up quote in the sermon field; only its title is returned.
        sermon = QuotesXmlParser.getInstance(getContext()).getQuoteForDate(date);
        return sermon.getTitle();
    }
}
