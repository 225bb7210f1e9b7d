package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the emojicon library's EmojiconTextView (the library is not served): a plain TextView
 * that shows the emoji characters it is given.
 */
public class EmojiconTextView extends TextView {

    /**
     * Draws no emoji images; the text shows just as given.
     */
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
