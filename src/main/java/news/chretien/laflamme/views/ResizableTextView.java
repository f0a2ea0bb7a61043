/*
 * TextView whose font size is shared through a SharedPreferences file named textSize and changed
 * by ChangeTextSize events on the default EventBus. Each constructor calls init, which subscribes
 * the view and restores the saved size. Each event adds its delta, and the size is saved again on
 * layout, visibility change and detach, so views created later start at the latest size.
 */
package news.chretien.laflamme.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import news.chretien.laflamme.events.ChangeTextSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResizableTextView extends TextView{

    private Context context;

    private void init(Context context){
        this.context = context;
        EventBus.getDefault().register(this);
        // Size is saved and applied in raw pixels because getTextSize returns pixels; the current
        // size is the fallback when nothing is saved yet.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getSharedPreferences("textSize", Context.MODE_PRIVATE).getFloat("size", getTextSize()));
    }

    @Subscribe
    public void onEvent(ChangeTextSize event){
        // The event carries a delta, not an absolute size: a 40 px view receiving 4 becomes 44 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + event.getTextSize());
    }

    public ResizableTextView(Context context) {
        super(context);
        init(context);
    }

    public ResizableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResizableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResizableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Registered from construction until detach, and again on a later attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already registered the view, and EventBus rejects a second registration of the same
        // subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        context.getSharedPreferences("textSize", Context.MODE_PRIVATE).edit().putFloat("size", getTextSize()).apply();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        context.getSharedPreferences("textSize", Context.MODE_PRIVATE).edit().putFloat("size", getTextSize()).apply();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        context.getSharedPreferences("textSize", Context.MODE_PRIVATE).edit().putFloat("size", getTextSize()).apply();
    }
}
