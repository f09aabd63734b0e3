// Stand-in for MutativeFab (not served here): a plain button row of an icon and a text; the text is
// the view's content description.
package com.aniket.mutativefloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MutativeFab extends LinearLayout {
    private final ImageView icon;
    private final TextView text;

    public MutativeFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setText(getContentDescription());
        addView(icon);
        addView(text);
    }

    public void setFabTextVisibility(int visibility) {
        text.setVisibility(visibility);
    }

    public void setFabIcon(int resId) {
        icon.setImageResource(resId);
    }
}
