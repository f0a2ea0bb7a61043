/*
 * Shows one quote, either for a date passed in the "date" argument or, failing that, for today,
 * and lets the user mark that date as a favorite. onCreate resolves the argument and onCreateView
 * finds the views. onActivityCreated then picks the quote, fills the views and wires the favorite
 * toggle, so it relies on the views already being found. The favorite state lives in the default
 * SharedPreferences under the quote's date key, the same entries FavoriteFragment lists.
 */
package news.chretien.laflamme.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import news.chretien.laflamme.R;
import news.chretien.laflamme.activities.MainActivity;
import news.chretien.laflamme.models.Sermon;
import news.chretien.laflamme.parser.QuotesXmlParser;
import news.chretien.laflamme.utilities.QuoteTagHandler;
import news.chretien.laflamme.utilities.Utils;
import news.chretien.laflamme.views.ResizableTextView;

public class MainFragment extends Fragment {

    /**
     * The quote being shown; it is parceled into the saved state so a recreated fragment can show
     * the same quote.
     */
    private Sermon sermon;

    private TextView dateText;
    private TextView author;
    private TextView verseBox;
    private ResizableTextView text;
    private TextView title;
    private Utils util;

    private String date;
    /**
     * Date text of the shown quote, set in onActivityCreated; getStringDate returns null before
     * that runs.
     */
    private String stringDate;
    /**
     * Preference key for the favorite toggle: the argument date, or today's date from the parser
     * when no quote was resolved earlier.
     */
    private String strFavoriteDate;

    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only while no quote is held; the quote for the argument date is looked up once
        // here.
        if (sermon == null) {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                CharSequence cs = bundle.getCharSequence("date");
                if (cs != null) {
                    sermon = QuotesXmlParser.getInstance(getContext()).getQuoteForDate(cs.toString());
                    strFavoriteDate = cs.toString();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Toolbar title
        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.app_name).toUpperCase());

        dateText = (TextView) rootView.findViewById(R.id.fragment_main_date);
        author = (TextView) rootView.findViewById(R.id.fragment_main_author);
        verseBox = (TextView) rootView.findViewById(R.id.fragment_main_verse_box);
        text = (ResizableTextView) rootView.findViewById(R.id.fragment_main_text);
        title = (TextView) rootView.findViewById(R.id.fragment_main_title);
        imageView = (ImageView) rootView.findViewById(R.id.fragment_favorite_button);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved quote replaces one resolved from the arguments, so after recreation the
        // previously shown quote wins.
        if (savedInstanceState != null) {
            sermon = savedInstanceState.getParcelable("sermon");
        }

        // Falls back to today's quote when there was neither an argument date nor saved state.
        if (sermon == null) {
            sermon = QuotesXmlParser.getInstance(getContext()).getTodaysQuote();
            strFavoriteDate = QuotesXmlParser.getInstance(getContext()).getTodaysDate();
        }

        stringDate = sermon.getDate();
        // Drops one leading zero for display only, so a date text beginning "07" is shown
        // beginning "7"; stringDate keeps the zero.
        if (stringDate.startsWith("0")) {
            dateText.setText(stringDate.substring(1));
        } else {
            dateText.setText(stringDate);
        }
        author.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Trajan Pro Regular.ttf"));
        author.setText(sermon.getAuthor());
        // Verse text that is empty after trimming hides the box entirely; otherwise the verse text
        // is shown followed by the verse in bold.
        if (sermon.getVerseText().trim().length() == 0) {
            verseBox.setVisibility(View.GONE);
        } else {
            verseBox.setVisibility(View.VISIBLE);
            String verseHtml = sermon.getVerseText() + " <b>" + sermon.getVerse() + "</b>";
            verseBox.setText(Html.fromHtml(verseHtml));
        }

        String textHtml = sermon.getText();

        // QuoteTagHandler receives the tags in the quote text that Html.fromHtml does not handle
        // itself.
        text.setText(Html.fromHtml(textHtml, null, new QuoteTagHandler(getContext())));

        String titleHtml = sermon.getTitle();
        title.setText(Html.fromHtml(titleHtml));

        final Context context = getActivity();

        // recuperer SharedPreferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing key reads as "default", so never-toggled and unfavorited dates both start grey
        // with tag "none"; a favorite uses the white icon under the Dark theme and black
        // otherwise.
        if (preferences.getString(strFavoriteDate, "default").equals("default")) {
            imageView.setBackground(context.getResources().getDrawable(R.drawable.favorite_grey));
            imageView.setTag("none");
        } else {
            imageView.setTag("favorite");
            if (Utils.getThemeResId() == R.style.Dark) {
                imageView.setBackground(context.getResources().getDrawable(R.drawable.favorite_white));
            } else {
                imageView.setBackground(context.getResources().getDrawable(R.drawable.favorite_black));
            }
        }

        // The view's tag holds the current state between clicks: "none" switches to "favorite" and
        // stores "favorite" under the date key, anything else switches back and stores "default".
        // commit writes synchronously before the click returns.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // recuperer SharedPreferences
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                // ecrire des données dans SharedPreferences
                SharedPreferences.Editor editor = preferences.edit();

                if (imageView.getTag().equals("none")) {
                    imageView.setTag("favorite");
                    editor.putString(strFavoriteDate, "favorite");
                    if (Utils.getThemeResId() == R.style.Dark) {
                        imageView.setBackground(getActivity().getResources().getDrawable(R.drawable.favorite_white));
                    } else {
                        imageView.setBackground(getActivity().getResources().getDrawable(R.drawable.favorite_black));
                    }
                } else {
                    imageView.setTag("none");
                    editor.putString(strFavoriteDate, "default");
                    imageView.setBackground(getActivity().getResources().getDrawable(R.drawable.favorite_grey));
                }
                editor.commit();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Sermon must be Parcelable for this; onActivityCreated reads it back under the same
        // "sermon" key.
        outState.putParcelable("sermon", sermon);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getStringDate() {
        return stringDate;
    }

}
