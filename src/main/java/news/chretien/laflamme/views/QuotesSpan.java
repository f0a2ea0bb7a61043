/*
 * Indents quoted paragraphs by a fixed 30 dp leading margin, converted to pixels by Utils.dpToPx,
 * while the empty drawLeadingMargin keeps the stripe a QuoteSpan normally paints from being drawn.
 */
package news.chretien.laflamme.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.QuoteSpan;

import news.chretien.laflamme.utilities.Utils;

public class QuotesSpan extends QuoteSpan {

    private Context context;

    public QuotesSpan(Context context){
        this.context = context;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return Math.round(Utils.dpToPx(context, 30));
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                  int baseline, int bottom, CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
    }
}
