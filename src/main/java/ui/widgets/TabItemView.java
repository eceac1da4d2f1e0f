/*
 * Builds a tab view in code: a centred vertical column of a 27dp icon over an 11sp title, with a
 * badge view layered on top in the same FrameLayout. setSelected recolours the title from two
 * colour resources. setUnreadCount shows, hides and moves the badge, reading the icon's laid-out
 * size to place it. The tab position is stored for callers and starts at -1.
 */
package ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dovecard.app.R;

/********************************************************************************
 ** Filename    : TabItemView
 ** Brief       : For the tab item view
 ***********************************/
@SuppressLint("ViewConstructor")
public class TabItemView extends FrameLayout {
    public Context context;

    public ImageView iconView;
    public TextView titleView;
    public TextView badgeView;

    /**
     * Colour resource ids, resolved to colours only inside setSelected, so a change takes effect
     * on the next setSelected call.
     */
    public int selectedColor = R.color.color_45b877;
    public int normalColor = R.color.color_7b878d;
    /**
     * Stays -1 until setTabPosition is called.
     */
    public int tabPosition = -1;


    public TabItemView(Context context, int iconId, String title) {
        super(context, null,0);
        this.context = context;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(flp);

        // 27dp converted to pixels for the current density and truncated; at density 2.0 the icon
        // is 54 by 54 px.
        int iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                27f, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconView.setImageResource(iconId);
        iconView.setLayoutParams(llp);
        linearLayout.addView(iconView);

        int iconMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2f, getResources().getDisplayMetrics());
        titleView = new TextView(context);
        llp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.topMargin = iconMargin;
        // setTextSize with one argument uses sp.
        titleView.setTextSize(11);
        titleView.setLayoutParams(llp);
        // The title copies the drawable state of its LinearLayout parent.
        titleView.setDuplicateParentStateEnabled(true);
        titleView.setText(title);
        linearLayout.addView(titleView);

        this.addView(linearLayout);

        badgeView = new TextView(context);
        badgeView.setBackgroundResource(R.drawable.shape_msg_red_point);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setVisibility(View.GONE);

        flp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The badge starts centred on the tab; setUnreadCount shifts it with margins.
        flp.gravity = Gravity.CENTER;
        badgeView.setLayoutParams(flp);

        this.addView(badgeView);
    }

    public int getTabPosition() {
        return this.tabPosition;
    }

    @Override
    public void setSelected(boolean selected) {
        // The parent call runs first, so the selected state is updated before the title colour.
        super.setSelected(selected);
        if (selected) {
            this.titleView.setTextColor(
                ContextCompat.getColor(context, selectedColor));
        } else {
            this.titleView.setTextColor(
                ContextCompat.getColor(context, normalColor));
        }
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    // null hides the badge, an empty string shows a small dot, any other text is shown in the badge
    public void setUnreadCount(String unread) {
        if (badgeView != null) {
            if (unread == null) {
                badgeView.setVisibility(GONE);
            } else {
                badgeView.setVisibility(VISIBLE);
                // The layout params are changed in place; with centre gravity, leftMargin moves
                // the badge right and bottomMargin moves it up.
                LayoutParams flp = (LayoutParams)badgeView.getLayoutParams();

                if (TextUtils.isEmpty(unread)) {
                    badgeView.setTextSize(6.f);
                    badgeView.setBackgroundResource(R.drawable.shape_msg_red_point_small);
                    badgeView.setText(" ");
                    // Example: a 54px icon gives the dot 18px margins. Before layout the icon size
                    // is 0, so max gives 1 and both margins truncate to 0.
                    flp.bottomMargin = (int)(0.33333334f *
                        Math.max(iconView.getHeight(), 1));
                    flp.leftMargin = (int)(0.33333334f *
                        Math.max(iconView.getWidth(), 1));
                } else {
                    badgeView.setBackgroundResource(R.drawable.shape_msg_red_point);
                    badgeView.setTextSize(12.f);
                    badgeView.setText(unread);
                    // Example: a 54px icon moves a text badge 36px right and 36px up, twice the
                    // dot's offset.
                    flp.bottomMargin = (int)(0.6666667f *
                        Math.max(iconView.getHeight(), 1));
                    flp.leftMargin = (int)(0.6666667f *
                        Math.max(iconView.getWidth(), 1));
                }
            }
        }
    }
}
