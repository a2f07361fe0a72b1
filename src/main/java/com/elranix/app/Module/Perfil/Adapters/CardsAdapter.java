package com.elranix.app.Module.Perfil.Adapters;

import android.widget.TextView;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.R;
import com.mno.init.Core.View.BaseRecyclerAdapter;
import com.mno.init.Core.View.Ui;

/**
 * Loyalty cards of the member: one row per membership account with its code and whether it is
 * active.
 */
public class CardsAdapter extends BaseRecyclerAdapter<LoginResponse.Accounts> {

    @Override
    public int getItemLayout() {
        return R.layout.item_card;
    }

    @Override
    public void onBindItem(LoginResponse.Accounts item, Ui ui, int position) {
        TextView code = ui.getTextView(R.id.item_card_code);
        TextView status = ui.getTextView(R.id.item_card_status);

        code.setText(item.getAccountCode());
        code.setTextColor(Memory.getColorPalette().getColorPrimary());

        // An inactive card keeps its row but shows the inactive label in gray.
        if (item.getIsActive()) {
            status.setText(R.string.str_card_active);
            status.setTextColor(Memory.getColorPalette().getColorPrimary());
        } else {
            status.setText(R.string.str_card_inactive);
            status.setTextColor(ui.color(R.color.gray));
        }
    }
}
