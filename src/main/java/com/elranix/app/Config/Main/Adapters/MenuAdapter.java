/*
 * Turns each drawer Menu entry into one item_menu row: getItemLayout names the row layout, and
 * onBindItem fills that row's title and colours it.
 */
package com.elranix.app.Config.Main.Adapters;

import android.widget.TextView;

import com.elranix.app.Config.Main.Model.Menu;
import com.elranix.app.Config.Memory;
import com.elranix.app.R;
import com.mno.init.Core.View.BaseRecyclerAdapter;
import com.mno.init.Core.View.Ui;

/**
 * Drawer rows: one title per menu entry, in the palette's primary colour.
 */
public class MenuAdapter extends BaseRecyclerAdapter<Menu> {

    @Override
    public int getItemLayout() {
        return R.layout.item_menu;
    }

    @Override
    public void onBindItem(Menu item, Ui ui, int position) {
        TextView title = ui.getTextView(R.id.item_menu_title);
        title.setText(item.getTitle());
        // The palette is read from Memory on each bind, so a row bound after the palette changes
        // shows the new colour.
        title.setTextColor(Memory.getColorPalette().getColorPrimary());
    }
}
