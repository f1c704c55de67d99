/*
 * Wraps an editable text field and keeps a clear icon in its end compound-drawable slot only while
 * it holds text. Every text change re-runs the show/hide check. A touch released over the icon's
 * column empties the field.
 */
package link.qiwu.home.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText that shows a clear icon at its end while it holds text; tapping the icon empties it.
 */
public class ClearableEditText extends AppCompatEditText {
    private Drawable clearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon comes from a platform drawable, so no app resource is needed.
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds;
        // without them the icon would have zero size. Sizing it to the line height keeps it as
        // tall as one line of text.
        clearIcon.setBounds(0, 0, getLineHeight(), getLineHeight());
        // Text set in the layout arrives while the super constructor runs, before clearIcon
        // exists, so this call shows the icon for that text.
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // onTextChanged also runs from the super constructor, before the icon exists.
        if (clearIcon != null) {
            Drawable[] drawables = getCompoundDrawables();
            // Slots 0, 1 and 3 are passed back unchanged, so only the end slot (index 2) is
            // touched.
            setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearIcon : null, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the end drawable and its padding, so the test hits only
        // the icon's column. Only ACTION_UP is handled here; other actions go to the super class.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            // Returning true consumes the release, so the tap that clears the field does not also
            // move the cursor.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
