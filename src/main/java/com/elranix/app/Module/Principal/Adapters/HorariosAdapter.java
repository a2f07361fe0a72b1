/*
 * Binds each HorarioDia to an item_horario row. The row shows the days that share the opening
 * time, joined with commas, and the hours text in the palette's primary color.
 */
package com.elranix.app.Module.Principal.Adapters;

import android.text.TextUtils;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Principal.Model.HorarioDia;
import com.elranix.app.R;
import com.mno.init.Core.View.BaseRecyclerAdapter;
import com.mno.init.Core.View.Ui;

/**
 * Store hours: one row per opening time, with the days that share it.
 */
public class HorariosAdapter extends BaseRecyclerAdapter<HorarioDia> {

    @Override
    public int getItemLayout() {
        return R.layout.item_horario;
    }

    @Override
    public void onBindItem(HorarioDia item, Ui ui, int position) {
        // The days keep the order in which addDia added them, e.g. "Lunes, Martes", and an empty
        // list gives an empty text.
        ui.getTextView(R.id.item_horario_days).setText(TextUtils.join(", ", item.getDias()));
        // getHorario joins opening and closing, e.g. "09:00 - 18:00".
        ui.getTextView(R.id.item_horario_hours).setText(item.getHorario());
        ui.getTextView(R.id.item_horario_hours).setTextColor(Memory.getColorPalette().getColorPrimary());
    }
}
