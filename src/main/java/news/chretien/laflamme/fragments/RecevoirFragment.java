/*
 * Shows the "recevoir" page: the asset recevoir.html is read line by line as CP1252 text, joined
 * into one string and rendered as HTML in a ResizableTextView.
 */
package news.chretien.laflamme.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import news.chretien.laflamme.R;
import news.chretien.laflamme.activities.MainActivity;
import news.chretien.laflamme.views.ResizableTextView;

public class RecevoirFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_introduction, container, false);

        // Toolbar title
        ((MainActivity) getActivity()).setToolbarTitle(R.string.nav_recevoir);

        BufferedReader in = null;
        StringBuilder html = new StringBuilder();

        // If opening or reading fails, the stack trace is printed and whatever was read so far,
        // possibly nothing, is still rendered.
        try {
            in = new BufferedReader(new InputStreamReader(getContext().getAssets().open("recevoir.html"), "CP1252"));
            String line = "";
            while ((line = in.readLine()) != null) {
                // The line break is kept as white space between the last word of a line and the
                // first of the next.
                html.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally whether or not reading succeeded; in stays null only
            // when the reader could not be created.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String html_text = html.toString();

        ResizableTextView text = (ResizableTextView) rootView.findViewById(R.id.fragment_about_textview);

        text.setText(Html.fromHtml(html_text));

        return rootView;
    }

}
