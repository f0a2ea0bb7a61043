/*
 * Builds the archive page: it inflates the archive layout, has the hosting MainActivity show the
 * archive title in its toolbar, and fills a vertical RecyclerView with the month numbers 1 to 12
 * through ArchiveRecyclerViewAdapter.
 */
package news.chretien.laflamme.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import news.chretien.laflamme.R;
import news.chretien.laflamme.activities.MainActivity;
import news.chretien.laflamme.adapters.ArchiveRecyclerViewAdapter;

/**
 * Lists the 12 months, each with the buttons of its days.
 */
public class ArchiveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_archive, container, false);
        ((MainActivity) getActivity()).setToolbarTitle(R.string.nav_archive);

        RecyclerView recyclerViewArchive = (RecyclerView) view.findViewById(R.id.fragment_archive_recyclerview);

        // Months are numbered from 1, the numbering Months uses when it indexes its arrays with
        // month - 1.
        ArrayList<Integer> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month);
        }

        recyclerViewArchive.setAdapter(new ArchiveRecyclerViewAdapter(months));
        // A RecyclerView with no layout manager lays out no items, so the list would stay empty.
        recyclerViewArchive.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }
}
