// Stand-in for BubbleShowCase (com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder): a popup with the
// title and description under the target view (once it is attached), dismissed on tap. With showOnce(id) it shows once per id
// (remembered in SharedPreferences).
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BubbleShowCaseBuilder {
    private final Activity activity;
    private String title = "";
    private String description = "";
    private View target;
    private String onceId;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View target) {
        this.target = target;
        return this;
    }

    public BubbleShowCaseBuilder showOnce(String id) {
        this.onceId = id;
        return this;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences("BubbleShowCasePrefs", Activity.MODE_PRIVATE);
        if (target == null || (onceId != null && prefs.getBoolean(onceId, false))) {
            return;
        }
        if (onceId != null) {
            prefs.edit().putBoolean(onceId, true).apply();
        }
        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setBackgroundColor(0xFF1E5631);
        for (String text : new String[]{title, description}) {
            TextView tv = new TextView(activity);
            tv.setText(text);
            tv.setTextColor(Color.WHITE);
            bubble.addView(tv);
        }
        ((TextView) bubble.getChildAt(0)).setTextSize(16);
        // A plain popup dropped below the target, with no dimmed overlay, highlight or arrow,
        // unlike the library's bubble, and it closes on a tap on the bubble or outside it.
        PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        bubble.setOnClickListener(v -> popup.dismiss());
        // posted: the target has no window until it is attached (the editor calls this from onCreate)
        target.post(() -> popup.showAsDropDown(target));
    }
}
