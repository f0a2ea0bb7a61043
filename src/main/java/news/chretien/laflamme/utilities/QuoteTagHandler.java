/*
 * Turns <quote> tags met by Html while it builds styled text into QuotesSpan ranges. An opening
 * tag drops a zero-width marker span, and the closing tag finds that marker, removes it, appends a
 * newline and spans the quoted text.
 */
package news.chretien.laflamme.utilities;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import news.chretien.laflamme.views.QuotesSpan;

import org.xml.sax.XMLReader;

public class QuoteTagHandler implements Html.TagHandler {
    private Context context;

    public QuoteTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        int len = output.length();
        if(tag.equalsIgnoreCase("quote") ){
            if(opening){
                // SPAN_MARK_MARK keeps the zero-length marker at the opening position while text
                // is appended after it, and getLast finds it by this flag.
                output.setSpan(new QuotesSpan(context), len, len, Spannable.SPAN_MARK_MARK);
            }else{
                Object obj = getLast(output, QuotesSpan.class);
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);
                // The newline goes at the old end, so the quote ends its own line, and len is
                // bumped to include it in the span.
                output.insert(len, "\n");
                len++;
                if(where!=len){
                    output.setSpan(new QuotesSpan(context), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
    }
    /**
     * Walks the spans from the end of the getSpans result and returns the first still flagged
     * SPAN_MARK_MARK, or null when there is none.
     */
    private Object getLast(Editable text, Class kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0) {
            return null;
        } else {
            for(int i = objs.length;i>0;i--) {
                if(text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i-1];
                }
            }
            return null;
        }
    }
}
