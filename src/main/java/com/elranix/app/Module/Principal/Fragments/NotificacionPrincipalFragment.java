/*
 * Lists the member's notifications. onViewReady switches the shared toolbar to a back-only state,
 * builds an adapter that marks unread rows with a dot, and asks consultaNotificaciones for the
 * stored card number. A good answer with items fills the list and then passes the items to
 * marcarLeidas. marcarLeidas sends the ids of the unread ones in a single call whose answer is
 * never read. A progress widget keyed "notificaciones" is shown before the fetch and dismissed
 * first in both callbacks. onBack puts the home toolbar back and restarts the home gallery.
 */
package com.elranix.app.Module.Principal.Fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Principal.Services.Response.GenericResponse;
import com.elranix.app.Module.Principal.Services.Response.NotificationResponse;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.RoundedImageView;
import com.mno.init.Core.Object.Util;
import com.mno.init.Core.View.BaseRecyclerAdapter;
import com.mno.init.Core.View.Ui;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member's notifications, opened from the toolbar bell. Unread ones are marked with a dot, and
 * once listed they are reported to the server as read.
 */
public class NotificacionPrincipalFragment extends MainFragment {

    /**
     * These toolbar views belong to the activity. They are set in onViewReady and reused by onBack
     * to restore the home state.
     */
    private ImageView back, profile, notification, change;
    private TextView qr, noData;
    private RecyclerView notificaciones;
    private BaseRecyclerAdapter<NotificationResponse.Data> notificacionesAdapter;

    /**
     * Puts this fragment in the fragmentPrincipal container with the notifications layout.
     */
    public NotificacionPrincipalFragment() {
        setViewId(R.id.fragmentPrincipal);
        setLayoutView(R.layout.notificacion_principal_fragment);
    }

    @Override
    public void onViewReady() {
        back = getActivityBase().getUi().getImageView(R.id.back);
        profile = getActivityBase().getUi().getImageView(R.id.profile);
        notification = getActivityBase().getUi().getImageView(R.id.notification);
        change = getActivityBase().getUi().getImageView(R.id.change);
        qr = getActivityBase().getUi().getTextView(R.id.qr);
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_notifications_title));

        getActivityBase().menuActivated(false);
        // Only the back arrow stays visible in the toolbar. onBack makes profile and notification
        // visible again.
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

        noData = getUi().getTextView(R.id.notificacion_no_data);
        notificaciones = getUi().getRecyclerView(R.id.notificacion_list);

        // Defined inline because it binds NotificationResponse.Data rows with the fragment's
        // palette and views.
        notificacionesAdapter = new BaseRecyclerAdapter<NotificationResponse.Data>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_notificacion;
            }

            @Override
            public void onBindItem(NotificationResponse.Data item, Ui ui, int position) {
                TextView title = ui.getTextView(R.id.item_notificacion_title);
                title.setText(item.getTitle());
                title.setTextColor(Memory.getColorPalette().getColorPrimary());
                ui.getTextView(R.id.item_notificacion_message).setText(item.getMessage());

                // Only the date part is shown, "2026-11-02T13:00:00" as "02/11/2026".
                String date = item.getDate();
                // A null date or one shorter than 10 characters is shown as it came.
                if (date != null && date.length() >= 10) {
                    date = Util.convertDate(date.substring(0, 10), "-", "/", Util.DATE_ORDER_RIGHT, Util.DATE_ORDER_LEFT);
                }
                ui.getTextView(R.id.item_notificacion_date).setText(date);

                // The dot is a round view filled with the primary color. INVISIBLE keeps its
                // space, so read and unread rows line up.
                RoundedImageView unread = (RoundedImageView) ui.getItemView(R.id.item_notificacion_unread);
                unread.setOval(true);
                unread.setBackgroundColor(Memory.getColorPalette().getColorPrimary());
                // The dot shows the state the server sent. marcarLeidas does not change these
                // items.
                unread.setVisibility(item.getIsRead() ? View.INVISIBLE : View.VISIBLE);
            }
        };
        notificaciones.setHasFixedSize(true);
        notificaciones.setLayoutManager(getActivityBase().getLinearLayoutManagerVertical());
        notificaciones.setAdapter(notificacionesAdapter);

        // The card number can be null here. consultaNotificaciones checks for that before any
        // call.
        consultaNotificaciones(Memory.getLogin().getData().getMembership().getMembershipNumber());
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
        // The home gallery is restarted only when the home fragment's singleton is set.
        if (InicioPrincipalFragment.getSingleton() != null) {
            InicioPrincipalFragment.getSingleton().startGalery();
        }
        return true;
    }

    /**
     * Exactly one of the list and the no-data label is visible.
     */
    private void showList(boolean show) {
        // Called only after onViewReady has set both views.
        notificaciones.setVisibility(show ? View.VISIBLE : View.GONE);
        noData.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the notifications of cardNumber and shows them. It must run after onViewReady,
     * because showList and the adapter use the views set there.
     */
    public void consultaNotificaciones(String cardNumber) {
        // Retrofit rejects a null path value; the number can still be missing while the home
        // screen asks for it again.
        if (cardNumber == null) {
            showList(false);
            return;
        }

        ElranixWS service = MainActivity.getDefaultServiceInstance();
        // Kept here so the progress can still be dismissed if the answer arrives after the user
        // left this screen.
        final MainActivity activity = (MainActivity) getActivityBase();
        // The widget key "notificaciones" is the one both callbacks use to dismiss it.
        activity.getProgress().addWidget("notificaciones", "", getString(R.string.str_loading));
        activity.getProgress().showWidget("notificaciones");

        Call<NotificationResponse> call = service.notifications(Memory.getToken().getBearerToken(), cardNumber, "818", "818");
        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                // Dismissed before the isAdded check, so the progress never stays on screen after
                // the user leaves.
                activity.getProgress().dismissWidget("notificaciones");
                // Once the fragment is detached, getString and the views can't be used, so the
                // answer is dropped.
                if (!isAdded()) {
                    call.cancel();
                    return;
                }

                if (activity.isValidResponse(response)) {
                    NotificationResponse body = response.body();
                    // Read without a null check, so this depends on isValidResponse only passing
                    // responses that carry a body.
                    if (body.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        List<NotificationResponse.Data> items = body.getData();
                        if (items != null && items.size() > 0) {
                            showList(true);
                            notificacionesAdapter.setItems(items);
                            // Called after setItems, so the rows already show the unread dots
                            // before the ids are reported.
                            marcarLeidas(items);
                        } else {
                            // A good status with no notifications shows the no-data label with no
                            // alert.
                            showList(false);
                        }
                    } else {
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
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                activity.getProgress().dismissWidget("notificaciones");
                // A network failure shows no alert. The no-data label is shown only while the
                // fragment is attached.
                if (isAdded()) {
                    showList(false);
                }
                call.cancel();
            }
        });
    }

    /**
     * Reports the unread notifications just shown as read, in one call with their ids joined by
     * commas, e.g. "12,15". The rows keep their unread dot until the screen is opened again, and
     * a failed call is not retried.
     */
    public void marcarLeidas(List<NotificationResponse.Data> items) {
        // Collects only the unread items, so items that are already read are never reported again.
        ArrayList<String> ids = new ArrayList<>();
        for (NotificationResponse.Data item : items) {
            if (!item.getIsRead()) {
                ids.add(String.valueOf(item.getNotificationId()));
            }
        }
        // No call is made when every listed notification is already read.
        if (ids.isEmpty()) {
            return;
        }

        ElranixWS service = MainActivity.getDefaultServiceInstance();
        service.notificationsIds(Memory.getToken().getBearerToken(), TextUtils.join(",", ids)).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // The answer is not read. Success, a bad status and a failure all end the same
                // way.
                call.cancel();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }
}
