/*
 * Shows the member's account history. onViewReady switches the activity's shared toolbar to a
 * back-only state and fills the card number and balance from the login stored in Memory. It then
 * builds the order list adapter and calls consultaHistorial with the stored member id. That call
 * fetches a raw body, parses it with Gson into Historial, and either fills the list or shows the
 * no-data label, with an alert when the status is bad. onBack puts the home toolbar back and
 * restarts the home gallery, using the toolbar views that onViewReady stored.
 */
package com.elranix.app.Module.Principal.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.R;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mno.init.Core.Object.Util;
import com.mno.init.Core.View.BaseRecyclerAdapter;
import com.mno.init.Core.View.Ui;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account history: the member's card number and balance on top, then the member's orders (store,
 * date, total and points earned) from ElranixWS.historial. That call answers a raw body, which is
 * parsed here with Gson.
 */
public class HistorialPrincipalFragment extends MainFragment {

    /**
     * Body of ElranixWS.historial: {"statusCode":200,"data":[Orden]}.
     */
    public static class Historial {

        /**
         * Compared with MainActivity.HTTP_SUCCESS. Gson leaves an absent key at the int default 0,
         * so a body without it counts as an error.
         */
        @Expose
        @SerializedName("statusCode")
        private int statusCode;

        /**
         * Null when the key is absent. The callback treats null and an empty list alike and shows
         * the no-data label without an alert.
         */
        @Expose
        @SerializedName("data")
        private List<Orden> data;

        public int getStatusCode() {
            return statusCode;
        }

        public List<Orden> getData() {
            return data;
        }
    }

    /**
     * One order of the member, e.g. {"orderId":1,"orderDate":"2026-11-02T13:00:00",
     * "storeName":"Sucursal Centro","total":250.0,"points":25}.
     */
    public static class Orden {

        @Expose
        @SerializedName("orderId")
        private int orderId;

        /**
         * Raw server text. Only its first 10 characters are shown, once they are reformatted.
         */
        @Expose
        @SerializedName("orderDate")
        private String orderDate;

        @Expose
        @SerializedName("storeName")
        private String storeName;

        /**
         * Shown through "$%.2f", so 250.0 becomes "$250.00".
         */
        @Expose
        @SerializedName("total")
        private double total;

        /**
         * Shown with a leading plus, so 25 becomes "+25" followed by the points label.
         */
        @Expose
        @SerializedName("points")
        private int points;

        public String getOrderDate() {
            return orderDate;
        }

        public String getStoreName() {
            return storeName;
        }

        public double getTotal() {
            return total;
        }

        public int getPoints() {
            return points;
        }
    }

    /**
     * These toolbar views belong to the activity, not to this layout. They are set in onViewReady
     * and reused by onBack, so onBack needs onViewReady to have run first.
     */
    private ImageView back, profile, notification, change;
    /**
     * noData is shown in place of the list whenever there is nothing to list or the call fails.
     */
    private TextView qr, noData;
    private RecyclerView historial;
    private BaseRecyclerAdapter<Orden> historialAdapter;

    /**
     * Puts this fragment in the fragmentPrincipal container with the history layout.
     */
    public HistorialPrincipalFragment() {
        setViewId(R.id.fragmentPrincipal);
        setLayoutView(R.layout.historial_principal_fragment);
    }

    @Override
    public void onViewReady() {
        back = getActivityBase().getUi().getImageView(R.id.back);
        profile = getActivityBase().getUi().getImageView(R.id.profile);
        notification = getActivityBase().getUi().getImageView(R.id.notification);
        change = getActivityBase().getUi().getImageView(R.id.change);
        qr = getActivityBase().getUi().getTextView(R.id.qr);
        // The toolbar title is shared, so onBack sets it back to the home title.
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_history_title));

        getActivityBase().menuActivated(false);
        // While this screen is open, only the back arrow is visible in the toolbar. onBack makes
        // profile and notification visible again.
        back.setVisibility(View.VISIBLE);
        profile.setVisibility(View.GONE);
        notification.setVisibility(View.GONE);
        change.setVisibility(View.GONE);
        qr.setVisibility(View.GONE);
        // The arrow goes through the activity's own back handling instead of closing the fragment
        // directly.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityBase().onBackPressed();
            }
        });

        // Card number and balance come from the stored login.
        LoginResponse.Membership membership = Memory.getLogin().getData().getMembership();
        TextView card = getUi().getTextView(R.id.historial_card);
        TextView balance = getUi().getTextView(R.id.historial_balance);
        // The number can still be missing while the home screen asks for it again.
        if (membership.getMembershipNumber() != null) {
            // The number fills the str_history_card format, and the text takes the palette's
            // primary color.
            card.setText(getString(R.string.str_history_card, membership.getMembershipNumber()));
            card.setTextColor(Memory.getColorPalette().getColorPrimary());
        } else {
            card.setVisibility(View.GONE);
        }
        // With no summary the balance view is hidden. Otherwise the current balance is shown as
        // is, e.g. "120 " plus the points label.
        if (membership.getSummary() != null) {
            balance.setText(membership.getSummary().getCurrentBalance() + " " + getString(R.string.str_x_points));
        } else {
            balance.setVisibility(View.GONE);
        }

        noData = getUi().getTextView(R.id.historial_no_data);
        historial = getUi().getRecyclerView(R.id.historial_list);

        // Defined inline because it binds Orden, a type of this fragment, and calls getString on
        // the fragment.
        historialAdapter = new BaseRecyclerAdapter<Orden>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_historial;
            }

            @Override
            public void onBindItem(Orden item, Ui ui, int position) {
                TextView store = ui.getTextView(R.id.item_historial_store);
                store.setText(item.getStoreName());
                store.setTextColor(Memory.getColorPalette().getColorPrimary());

                // Only the date part is shown, "2026-11-02T13:00:00" as "02/11/2026".
                String date = item.getOrderDate();
                // A null date or one shorter than 10 characters is shown as it came. A null one
                // leaves the view empty.
                if (date != null && date.length() >= 10) {
                    date = Util.convertDate(date.substring(0, 10), "-", "/", Util.DATE_ORDER_RIGHT, Util.DATE_ORDER_LEFT);
                }
                ui.getTextView(R.id.item_historial_date).setText(date);

                ui.getTextView(R.id.item_historial_total).setText(String.format("$%.2f", item.getTotal()));

                TextView points = ui.getTextView(R.id.item_historial_points);
                points.setText("+" + item.getPoints() + " " + getString(R.string.str_x_points));
                points.setTextColor(Memory.getColorPalette().getColorPrimary());
            }
        };
        // The list fills the space the layout gives it, so a change in the items does not resize
        // the view.
        historial.setHasFixedSize(true);
        historial.setLayoutManager(getActivityBase().getLinearLayoutManagerVertical());
        historial.setAdapter(historialAdapter);

        // The member id comes from the stored login. Notifications use the card number instead.
        consultaHistorial(Memory.getLogin().getData().getMember().getMemberId());
    }

    /**
     * Restores the home toolbar, like the other screens opened from home.
     */
    @Override
    public boolean onBack() {
        // Undoes the toolbar changes made in onViewReady.
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_home));
        back.setVisibility(View.GONE);
        profile.setVisibility(View.VISIBLE);
        notification.setVisibility(View.VISIBLE);
        // The home fragment may not exist. Its gallery is restarted only when its singleton is
        // set.
        if (InicioPrincipalFragment.getSingleton() != null) {
            InicioPrincipalFragment.getSingleton().startGalery();
        }
        return true;
    }

    /**
     * Exactly one of the list and the no-data label is visible.
     */
    private void showList(boolean show) {
        // Called only from the callbacks, after onViewReady has set both views.
        historial.setVisibility(show ? View.VISIBLE : View.GONE);
        noData.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches and shows the orders of memberId. It must run after onViewReady, because showList
     * and the adapter use the views set there.
     */
    public void consultaHistorial(int memberId) {
        ElranixWS service = MainActivity.getDefaultServiceInstance();
        // Kept here so the progress can still be dismissed if the answer arrives after the user
        // left this screen.
        final MainActivity activity = (MainActivity) getActivityBase();
        // The widget key "historial" is the one both callbacks use to dismiss it.
        activity.getProgress().addWidget("historial", "", getString(R.string.str_loading));
        activity.getProgress().showWidget("historial");

        // Sent with the stored bearer token. The answer is typed as ResponseBody and parsed below
        // instead of by Retrofit.
        Call<ResponseBody> call = service.historial(Memory.getToken().getBearerToken(), memberId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before the isAdded check, so the progress never stays on screen after
                // the user leaves.
                activity.getProgress().dismissWidget("historial");
                // Once the fragment is detached, getString and the views can't be used, so the
                // answer is dropped.
                if (!isAdded()) {
                    call.cancel();
                    return;
                }

                if (activity.isValidResponse(response)) {
                    Historial body = null;
                    ResponseBody raw = response.body();
                    // The raw body is read once and always closed to release the connection.
                    try {
                        // raw.string() reads the whole stream. Any read or parse error leaves body
                        // null, which is then handled like a bad status.
                        body = new Gson().fromJson(raw.string(), Historial.class);
                    } catch (Exception e) {
                        body = null;
                    } finally {
                        raw.close();
                    }

                    if (body != null && body.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        // A good status with no orders shows the no-data label with no alert.
                        if (body.getData() != null && body.getData().size() > 0) {
                            showList(true);
                            historialAdapter.setItems(body.getData());
                        } else {
                            showList(false);
                        }
                    } else {
                        // A bad status or an unreadable body shows the generic notice.
                        showList(false);
                        showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                    }
                } else {
                    showList(false);
                    // When getRawError yields a ResponseError, its own status and message are
                    // shown. Otherwise the generic notice is shown.
                    ResponseError err = getRawError(response);
                    if (err != null) {
                        showAppAlertCustom(err.getStatusCode(), 0, err.getErrorMessage());
                    } else {
                        showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                activity.getProgress().dismissWidget("historial");
                // A network failure shows no alert. The no-data label is shown only while the
                // fragment is attached.
                if (isAdded()) {
                    showList(false);
                }
                call.cancel();
            }
        });
    }
}
