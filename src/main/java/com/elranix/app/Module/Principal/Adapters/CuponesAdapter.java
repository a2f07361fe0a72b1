package com.elranix.app.Module.Principal.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elranix.app.Config.Config;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Principal.Services.Response.RewardResponse;
import com.elranix.app.R;
import com.mno.init.Core.Object.Util;
import com.mno.init.Core.View.BaseRecyclerAdapter;
import com.mno.init.Core.View.Ui;

/**
 * Coupon rows: the reward's image, its name and its expiration date.
 */
public class CuponesAdapter extends BaseRecyclerAdapter<RewardResponse.Data> {

    @Override
    public int getItemLayout() {
        return R.layout.item_cupon;
    }

    @Override
    public void onBindItem(RewardResponse.Data item, Ui ui, int position) {
        ImageView image = ui.getImageView(R.id.item_cupon_image);
        TextView name = ui.getTextView(R.id.item_cupon_name);
        TextView expiration = ui.getTextView(R.id.item_cupon_expiration);

        name.setText(item.getName());
        name.setTextColor(Memory.getColorPalette().getColorPrimary());

        // Rows are recycled, so a reward without media clears the image left by another row.
        if (item.getMedia() != null && item.getMedia().getUrl() != null) {
            Glide.with(image.getContext()).load(Config.toHttps(item.getMedia().getUrl())).into(image);
        } else {
            Glide.with(image.getContext()).clear(image);
        }

        // Only the date part is shown, "2026-11-02T..." as "02/11/2026", as on the coupon detail.
        String date = item.getExpirationDate();
        if (date != null && date.length() >= 10) {
            String caduca = Util.convertDate(date.substring(0, 10), "-", "/", Util.DATE_ORDER_RIGHT, Util.DATE_ORDER_LEFT);
            expiration.setText(image.getContext().getString(R.string.str_expiration_date) + ": " + caduca);
            expiration.setVisibility(View.VISIBLE);
        } else {
            expiration.setVisibility(View.GONE);
        }
    }
}
