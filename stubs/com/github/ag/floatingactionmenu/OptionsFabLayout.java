// Stand-in for OptionsFabLayout (com.github.ag.floatingactionmenu): a round main button at the
// bottom end and, above it, one button per item of the menu named by the layout attribute
// app:options_fab_menu, shown while the options are open.
package com.github.ag.floatingactionmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class OptionsFabLayout extends FrameLayout {
    private static final int ACCENT = Color.rgb(0xFF, 0x40, 0x81);

    public interface OnMiniFabSelectedListener {
        void onMiniFabSelected(MenuItem item);
    }

    private final List<Button> miniFabs = new ArrayList<>();
    private final Button mainFab;
    private View.OnClickListener mainListener;
    private OnMiniFabSelectedListener miniListener;
    private boolean opened;

    public OptionsFabLayout(Context context) {
        this(context, null);
    }

    public OptionsFabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.END);
        int margin = (int) (16 * dp);
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        columnParams.setMargins(margin, margin, margin, margin);
        addView(column, columnParams);

        int menuRes = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("options_fab_menu".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (menuRes != 0) {
            PopupMenu popup = new PopupMenu(context, this);
            Menu menu = popup.getMenu();
            popup.getMenuInflater().inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (!item.isVisible()) {
                    continue;
                }
                Button mini = button(context, String.valueOf(item.getTitle()), 20 * dp, Color.rgb(0x30, 0x3F, 0x9F));
                mini.setTag(item);
                mini.setVisibility(GONE);
                mini.setOnClickListener(v -> {
                    if (miniListener != null) {
                        miniListener.onMiniFabSelected(item);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, (int) (40 * dp));
                params.bottomMargin = (int) (8 * dp);
                column.addView(mini, params);
                miniFabs.add(mini);
            }
        }

        mainFab = button(context, "+", 28 * dp, ACCENT);
        mainFab.setTextSize(24);
        mainFab.setContentDescription("Options");
        // The app's listener may close the options; when it leaves the state as it was, the tap
        // toggles it, so one tap opens and the next closes.
        mainFab.setOnClickListener(v -> {
            boolean wasOpened = opened;
            if (mainListener != null) {
                mainListener.onClick(v);
            }
            if (opened == wasOpened) {
                setOpened(!wasOpened);
            }
        });
        column.addView(mainFab, new LinearLayout.LayoutParams((int) (56 * dp), (int) (56 * dp)));
    }

    private static Button button(Context context, String text, float radius, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        button.setBackground(background);
        return button;
    }

    private void setOpened(boolean open) {
        opened = open;
        for (Button mini : miniFabs) {
            mini.setVisibility(open ? VISIBLE : GONE);
        }
        mainFab.setText(open ? "\u00D7" : "+");
    }

    public void setMainFabOnClickListener(View.OnClickListener listener) {
        mainListener = listener;
    }

    public void setMiniFabSelectedListener(OnMiniFabSelectedListener listener) {
        miniListener = listener;
    }

    public boolean isOptionsMenuOpened() {
        return opened;
    }

    public void closeOptionsMenu() {
        setOpened(false);
    }
}
