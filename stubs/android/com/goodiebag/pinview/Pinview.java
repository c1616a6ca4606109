/*
 * Stand-in for com.goodiebag.pinview.Pinview, a library no registry here serves: a plain View that
 * the login layout inflates; the app calls none of its members.
 */
package com.goodiebag.pinview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
