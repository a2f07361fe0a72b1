/*
 * Shows the logged-in member's loyalty cards in a vertical list. onViewReady takes over the
 * activity's toolbar by hiding its shared action view and retitling it, then wires the list to a
 * fresh adapter and calls consultaCard with the member id held in Memory. consultaCard shows a
 * progress widget keyed "cards", fetches the membership over Retrofit and hands the accounts to
 * the adapter. onBack restores the title and shows the action view again, so it relies on
 * onViewReady having already assigned action.
 */
package com.elranix.app.Module.Perfil.Fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Perfil.Adapters.CardsAdapter;
import com.elranix.app.Module.Perfil.Services.Response.MembershipResponse;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.DialogService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardPerfilFragment extends MainFragment {

    private ImageView back, profile;
    /**
     * Belongs to the activity's toolbar, not to this fragment's layout, and stays null until
     * onViewReady runs.
     */
    TextView action;
    private Button add;
    private RecyclerView cards;
    private CardsAdapter cardsAdapter;

    public CardPerfilFragment() {
        setViewId(R.id.fragmentPerfil);
        setLayoutView(R.layout.perfil_fragment_card);
    }

    /**
     * onBack event handler for this fragment.
     *
     * @return boolean indicating the state of this event.
     */
    @Override
    public boolean onBack() {
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString( R.string.action_settings));
        action.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Sets up the toolbar, the cards list and the add button, then loads the member's cards.
     */
    @Override
    public void onViewReady() {

        action = getActivityBase().getUi().getTextView(R.id.action);
        action.setVisibility(View.GONE);
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString( R.string.str_loyatly_cards));
        add = getUi().getButton(R.id.add);
        cards = getUi().getRecyclerView(R.id.cards);

        // Created before consultaCard is called so that the asynchronous callback always has an
        // adapter to fill.
        cardsAdapter = new CardsAdapter();
        cards.setHasFixedSize(true);
        cards.setLayoutManager(getActivityBase().getLinearLayoutManagerVertical());
        cards.setAdapter(cardsAdapter);

        buttonSecondary(add, getUi());
        // Requires a stored login that includes member data, since the chain is read without null
        // checks.
        consultaCard(Memory.getLogin().getData().getMember().getMemberId());

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCard();
            }
        });

    }

    public void consultaCard(int id){
        ElranixWS service = MainActivity.getDefaultServiceInstance();

        // The key "cards" ties together the add, show and dismiss calls; both callbacks dismiss
        // this same key so the widget closes on either outcome.
        getActivityBase().getProgress().addWidget("cards", "", getString( R.string.str_loading ));
        getActivityBase().getProgress().showWidget("cards");

        // The bearer token and member id both come from Memory, and enqueue runs the call
        // asynchronously, delivering the result to the callback below.
        Call<MembershipResponse> call = service.membership(Memory.getToken().getBearerToken(), id);
        call.enqueue(new Callback<MembershipResponse>() {
            @Override
            public void onResponse(Call<MembershipResponse> call, Response<MembershipResponse> response) {
                getActivityBase().getProgress().dismissWidget("cards");

                // A response that fails the activity's validity check has its raw error body
                // turned into a ResponseError, and that error's message is shown instead of the
                // generic error.
                if (((MainActivity) getActivityBase()).isValidResponse(response)) {
                    MembershipResponse membershipResponse = response.body();
                    if (membershipResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        // A null or empty accounts list leaves the adapter untouched, so on first
                        // load the list simply stays empty and no alert is shown.
                        if(membershipResponse.getData().getMembership().getAccounts() != null){
                            if(membershipResponse.getData().getMembership().getAccounts().size() > 0){
                                cardsAdapter.setItems(membershipResponse.getData().getMembership().getAccounts());
                            }
                        }
                    }else{
                        showAppAlert(getString( R.string.str_notice ), getString( R.string.str_error1 ));
                    }
                } else {
                    ResponseError responseError = getRawError(response);
                    showAppAlert(getString( R.string.str_notice ), responseError.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<MembershipResponse> call, Throwable throwable) {
                // A network failure only closes the progress widget and shows nothing, so the list
                // keeps whatever it held before.
                getActivityBase().getProgress().dismissWidget("cards");
                call.cancel();
            }
        });
    }

    public void addCard(){
        // The listener's onLoad receives the built dialog, so the button lookup happens only after
        // the layout has been inflated.
        DialogService dialogService = new DialogService(getActivityBase(), getString(R.string.str_programs_title), new DialogService.DialogServiceListener() {
            public void onLoad(Dialog dialog) {
                Button buttonAccept = dialog.findViewById(R.id.accept);
                buttonAccept.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                    }
                });
            }

            public void onClose() { }
        });
        dialogService.setColorPalette(Memory.getColorPalette());
        dialogService.build(R.layout.custom_dialog_card);
        dialogService.show();
    }


}
