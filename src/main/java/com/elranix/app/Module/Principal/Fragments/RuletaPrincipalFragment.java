/*
 * Drives a prize-wheel screen: it asks the service whether the member has roulette rewards, shows
 * either the wheel or a no-data label, and runs one spin against the server. onViewReady registers
 * the progress and dialog widgets, binds the toolbar and wheel views, then calls
 * consultaRuletaInfo; a successful answer leads to starRoulette, which loads the wheel artwork,
 * installs the spin callbacks and calls rewards to fill the wheel segments. Tapping the run button
 * opens a confirmation whose continue button calls play; the wheel's onStart callback then calls
 * levelAssign, which picks the prize and stops the wheel, and onFinish shows the prize and opens
 * the coupon screen. The fields prize, lpKey and ruletaInit are shared by these callbacks, so most
 * methods need onViewReady to have run first.
 */
package com.elranix.app.Module.Principal.Fragments;

import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Inicio.Model.RuletaObjeto;
import com.elranix.app.Module.Principal.Model.Promo;
import com.elranix.app.Module.Principal.Services.Response.LRAssignResponse;
import com.elranix.app.Module.Principal.Services.Response.RewardsListResponse;
import com.elranix.app.Module.Principal.Services.Response.VersionMembershipRewardResponse;
import com.elranix.app.R;
import com.elranix.app.Util.RuletaInit;
import com.mno.init.Core.Object.MLog;
import com.mno.init.Core.Object.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class RuletaPrincipalFragment extends MainFragment {
    /**
     * change, back, profile and notification are toolbar views from the activity's UI, the rest
     * come from this fragment's layout; all are bound in onViewReady and stay null before it.
     */
    private ImageView arrow, logo, wheel, run, background, back, profile, change, notification;
    /**
     * Reward picked by the last successful levelAssign; the onFinish callback reads its URL and
     * description for the prize alert.
     */
    private LRAssignResponse.Data prize;
    private RelativeLayout wheelContainer;
    private TextView labelNoData;

    /**
     * Only records the container id and layout resource; views are bound later, in onViewReady.
     */
    public RuletaPrincipalFragment() {
        setViewId(R.id.fragmentPrincipal);
        setLayoutView(R.layout.principal_fragment_ruleta);
    }

    /**
     * Shows the wheel and hides the no-data label when visible is true, and the reverse otherwise;
     * consultaRuletaInfo passes false on every path where no rewards came back or the call failed.
     */
    public void showRouletter(boolean visible){
        if(visible) {
            wheelContainer.setVisibility(View.VISIBLE);
            labelNoData.setVisibility(View.GONE);
        } else{
            wheelContainer.setVisibility(View.GONE);
            labelNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Preference key under which levelAssign saves the last play date, built as LP-brandId-userId,
     * so brand 5 and user 42 give LP-5-42; it stays empty until onViewReady fills it.
     */
    private String lpKey = "";

    /**
     * Rebuilds the wheel for the current brand: it looks up the brand's RuletaObjeto by the brand
     * id as text, loads its background, arrow, button and wheel images, installs the spin
     * listener, hands the wheel view to ruletaInit and reloads the segments through rewards. It
     * runs again from onFinish and after a store change, so the listener is installed afresh on
     * each of those calls.
     */
    public void starRoulette(){
        RuletaObjeto objeto = Memory.getRuletas().get("" + Memory.getBrandId());
        String sigKey = Memory.getLogin().getData().getVersion().getVersionNumber();
        Log.e("sigKey", sigKey + "");
        // A null or empty version number falls back to the current time in milliseconds, as text.
        if(sigKey==null || (sigKey!=null && sigKey.isEmpty())) sigKey = "" + System.currentTimeMillis();

        // Logging has its own try block so that a brand with no RuletaObjeto entry, which leaves
        // objeto null, skips the logs without ending the method.
        try {
            MLog.e("ruletafondo", objeto.getFondo());
            MLog.e("ruletaboton", objeto.getBoton());
            MLog.e("ruletaruleta", objeto.getRuleta());
            MLog.e("ruletaflecha", objeto.getFlecha());
        } catch(NullPointerException e){}

        // Each image load sits in its own try block so that one failing load, including a null
        // objeto, does not stop the other images or the listener setup below.
        try {
            Glide.with(getActivityBase()).load(objeto.getFondo()).into(background);
        } catch(Exception e){

        }

        try {
            Glide.with(getActivityBase()).load(objeto.getFlecha()).into(arrow);
        } catch(Exception e){

        }

        try {
            Glide.with(getActivityBase()).load(objeto.getBoton()).into(run);
        } catch(Exception e){

        }

        try {
            Glide.with(getActivityBase()).load(objeto.getRuleta()).into(wheel);
        } catch(Exception e){

        }

        // The callbacks tie the wheel to the server: the spin's start triggers levelAssign, and
        // the finish shows the prize that levelAssign assigned.
        ruletaInit.setOnRuleta(new RuletaInit.OnRuleta() {
            @Override
            public void onFinish(Promo promo) {
                // prize is set by levelAssign before it calls ruletaInit.stop, so it holds the
                // prize for this spin here.
                String imageUrl = Config.toHttps(prize.getUrl());
                // Clears the cached rewards answer and the active flag, then rebuilds the wheel
                // before the prize alert is shown.
                Memory.setVersionMembershipReward(null);
                Memory.getLogin().getData().setRouletteActive(false);
                starRoulette();

                showAppAlertImage(getString(R.string.str_roulette_title_price), prize.getRewardDescription(), imageUrl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the prize alert hides the wheel, keeps the store switch hidden
                        // and opens the coupon screen marked as coming from the roulette.
                        showRouletter(false);
                        change.setVisibility(View.GONE);

                        CuponPrincipalFragment cuponFragment = new CuponPrincipalFragment();
                        cuponFragment.setFromRoulette(true);
                        cuponFragment.transaction(getSelf(), true);
                    }
                });
            }

            @Override
            public void onStart() {
                levelAssign();
            }
        });

        ruletaInit.setImage(wheel);
        rewards();
    }

    /**
     * Created in onViewReady; every method that spins, stops or fills the wheel reads it, so it is
     * null until then.
     */
    RuletaInit ruletaInit = null;

    /**
     * Runs the setup in order: flag, widgets, key, views, listeners, then the info request; the
     * request goes last because its callback uses the views and widgets set up above.
     */
    @Override
    public void onViewReady() {
        Memory.getLogin().getData().setRouletteActive(false);
        ruletaInit = new RuletaInit(getActivityBase());

        // The active flag becomes true only when Memory holds a rewards answer with at least one
        // membership reward; otherwise it keeps the false set just above.
        if(Memory.getVersionMembershipReward()!=null &&
                Memory.getVersionMembershipReward().getData()!=null &&
                Memory.getVersionMembershipReward().getData().getMembershipRewards() != null &&
                Memory.getVersionMembershipReward().getData().getMembershipRewards().size() > 0)
            Memory.getLogin().getData().setRouletteActive(true);

        // These widget names are the ones rewards and consultaRuletaInfo show and dismiss, so
        // those calls depend on this registration.
        getActivityBase().getProgress().addWidget("levelRewards", "", getString(R.string.str_loading));
        getActivityBase().getDialog().addWidget("infoRewards", "", "");
        getActivityBase().getProgress().addWidget("ruleta_info",  "", getString(R.string.str_loading));

        lpKey = "LP-"+Memory.getBrandId()+"-"+ Memory.getLogin().getData().getUser().getUserId();

        // Toolbar views come from the activity's UI, while the wheel views below come from this
        // fragment's UI.
        change = getActivityBase().getUi().getImageView(R.id.change);
        back = getActivityBase().getUi().getImageView(R.id.back);
        profile = getActivityBase().getUi().getImageView(R.id.profile);
        notification = getActivityBase().getUi().getImageView(R.id.notification);
        wheelContainer = getUi().getRelativeLayout(R.id.wheelContainer);
        labelNoData = getUi().getTextView(R.id.labelNoData);

        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_roulette));

        // Switches the toolbar to a back-only layout; onBack restores the home layout.
        getActivityBase().menuActivated(false);
        back.setVisibility(View.VISIBLE);
        profile.setVisibility(View.GONE);
        change.setVisibility(View.GONE);
        notification.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityBase().onBackPressed();
            }
        });

        logo = getUi().getImageView(R.id.logo);
        wheel = getUi().getImageView(R.id.wheel);
        run = getUi().getImageView(R.id.run);
        background = getUi().getImageView(R.id.background);
        arrow = getUi().getImageView(R.id.arrow);

        // Picking another store recomputes lpKey with the current brand id and rebuilds the wheel
        // for it.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivityBase()).showStores(new MainActivity.OnChangeStore() {
                    @Override
                    public void onChange(int id) {
                        lpKey = "LP-"+Memory.getBrandId()+"-"+ Memory.getLogin().getData().getUser().getUserId();
                        starRoulette();
                    }
                }, false);
            }
        });

        // The confirmation warns that continuing replaces an existing roulette coupon; continue
        // starts a spin only when at least one segment has been loaded, and otherwise shows a
        // no-rewards toast.
        final AlertDialog dialog = getActivityBase().getDialog().addWidget("confirmarCupon", getString(R.string.str_notice), "Si tienes un cupón vigente de la Ruleta y continúas, se reemplazará tu cupón existente", getString(R.string.str_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivityBase().getDialog().dismissWidget("confirmarCupon");
                if(ruletaInit!=null && ruletaInit.getPromos().size()>0) play();
                else {
                    getActivityBase().toast(getString(R.string.str_not_rewards), Toast.LENGTH_LONG);
                }
            }
        }, getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivityBase().getDialog().dismissWidget("confirmarCupon");
            }
        });

        // The run button only opens the confirmation; the spin itself starts from its continue
        // button.
        run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityBase().getDialog().showWidget("confirmarCupon");
                // The message and title views are looked up after showWidget and may be null, so
                // each is checked before centring.
                if(dialog!=null) {
                    TextView alert = dialog.findViewById(android.R.id.message);
                    TextView alertTitle = dialog.findViewById(android.R.id.title);
                    if(alert!=null) alert.setGravity(Gravity.CENTER);
                    if(alertTitle!=null) {
                        alertTitle.setGravity(Gravity.CENTER);
                        alertTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                }
            }
        });

        consultaRuletaInfo();
    }

    /**
     * Starts the wheel; the server request follows from the onStart callback installed in
     * starRoulette.
     */
    public void play(){
        ruletaInit.start();
    }


    @Override
    public boolean onBack() {
        if(!ruletaInit.isRotate()) {
            getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_home));
            back.setVisibility(View.GONE);
            profile.setVisibility(View.VISIBLE);
            change.setVisibility(View.GONE);
            notification.setVisibility(View.VISIBLE);
            if(InicioPrincipalFragment.getSingleton()!= null) InicioPrincipalFragment.getSingleton().startGalery();
        }
        return !ruletaInit.isRotate();
    }

    /**
     * Asks the service to assign a reward to the member, saves the play date under lpKey and
     * passes the reward id to the wheel's stop call.
     */
    public void levelAssign(){
        ElranixWS elranixWS = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().addWidget("levelAssign", "", getString(R.string.str_loading));
        getActivityBase().getProgress().showWidget("levelAssign");
        elranixWS.levelAssign(Memory.getToken().getBearerToken(), Memory.getLogin().getData().getMembership().getMembershipNumber(), "818", "818").enqueue(new Callback<LRAssignResponse>() {
            @Override
            public void onResponse(Call<LRAssignResponse> call, retrofit2.Response<LRAssignResponse> response) {
                getActivityBase().getProgress().dismissWidget("levelAssign");
                if (((MainActivity)getActivityBase()).isValidResponse(response)) {
                    LRAssignResponse lrAssignResponse = response.body();
                    if(lrAssignResponse.getStatusCode() == MainActivity.HTTP_SUCCESS){
                         // Only the first entry of the returned list is used as the prize.
                         if(lrAssignResponse.getData()!=null && lrAssignResponse.getData().size()>0) {
                             prize = lrAssignResponse.getData().get(0);
                             String lastDate = prize.getLasTimePlayed();

                             // The saved date is cut to its yyyy-MM-dd part: a timestamp of ten or
                             // more characters keeps its first ten, while a missing or shorter
                             // value is replaced by today's date.
                             if(lastDate==null) lastDate = Util.getDate(System.currentTimeMillis(), "yyyy-MM-dd");
                             else if(lastDate.length()>=10){
                                 lastDate = lastDate.substring(0, 10);
                             } else {
                                 lastDate = Util.getDate(System.currentTimeMillis(), "yyyy-MM-dd");
                             }

                             getActivityBase().savePreference(lpKey, lastDate);

                             Log.e("okh-lpKey", lastDate);

                             // An empty list passes 0 to stop instead of a reward id.
                             ruletaInit.stop(prize.getMembershipRewardID());
                         }
                         else {
                             ruletaInit.stop(0);
                             Log.e("okhttp", "this02");
                         }
                    } else{
                        showAppAlert("Error", getString(R.string.str_you_already_played));
                        ruletaInit.setRotate(false);
                    }
                } else {
                    ResponseError err = getRawError(response);
                    // A 409 from the service maps to the already-played message; other errors show
                    // the server's own message.
                    if(err.getStatusCode()==409) showAppAlert("Error", getString(R.string.str_you_already_played));
                    else showAppAlert("Error", err.getErrorMessage());
                    ruletaInit.setRotate(false);
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<LRAssignResponse> call, Throwable t) {
                // A network failure still stops the wheel, passing 0 as the reward id.
                getActivityBase().getProgress().dismissWidget("levelAssign");
                ruletaInit.stop(0);
                call.cancel();
            }
        });
    }

    /**
     * Fetches the reward list and turns it into wheel segments, pairing each reward with the grade
     * at the same position in getGrades(); rewards beyond the number of grades are dropped, so six
     * rewards on a four-grade wheel give four segments. Since index equals the list size whenever
     * an item is added, add(index, p) appends. An empty or invalid answer leaves the earlier
     * segments as they were.
     */
    public void rewards(){
        ElranixWS elranixWS = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().showWidget("levelRewards");
        elranixWS.getRewards(Memory.getToken().getBearerToken(), Config.APP_ID, Config.BRAND_ID).enqueue(new Callback<RewardsListResponse>() {
            @Override
            public void onResponse(Call<RewardsListResponse> call, retrofit2.Response<RewardsListResponse> response) {
                getActivityBase().getProgress().dismissWidget("levelRewards");
                if (((MainActivity)getActivityBase()).isValidResponse(response)) {
                    RewardsListResponse rewardsListResponse = response.body();
                    if(rewardsListResponse.getData()!=null && rewardsListResponse.getData().size()>0) {
                        int index = 0;
                        ArrayList<Promo> promos = new ArrayList<Promo>();
                        for (RewardsListResponse.Data r : rewardsListResponse.getData()) {
                            if(index<ruletaInit.getGrades().length) {
                                Promo p = new Promo(r.getMembershipRewardID(), r.getName(), ruletaInit.getGrades()[index]);
                                p.setImage(r.getUrl());
                                promos.add(index, p);
                            }
                            index++;
                        }
                        ruletaInit.setPromos(promos);
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<RewardsListResponse> call, Throwable t) {
                getActivityBase().getProgress().dismissWidget("levelRewards");
                call.cancel();
            }
        });
    }

    /**
     * Asks whether the member has roulette rewards; with at least one, it caches the answer,
     * parses it, rebuilds the wheel and shows it, and every other outcome hides the wheel behind
     * the no-data label. A response rejected by isValidResponse also shows the server's error
     * message.
     */
    public void consultaRuletaInfo(){
        ElranixWS elranixWS = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().showWidget("ruleta_info");
        String membershipNumber = Memory.getLogin().getData().getMembership().getMembershipNumber();
        elranixWS.versionMembershipReward(Memory.getToken().getBearerToken(), "818", "818", "APP", membershipNumber).enqueue(new Callback<VersionMembershipRewardResponse>() {
            @Override
            public void onResponse(Call<VersionMembershipRewardResponse> call, retrofit2.Response<VersionMembershipRewardResponse> response) {
                getActivityBase().getProgress().dismissWidget("ruleta_info");
                if (((MainActivity)getActivityBase()).isValidResponse(response)) {
                    VersionMembershipRewardResponse versionMembershipRewardResponse = response.body();
                    if(versionMembershipRewardResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        if(versionMembershipRewardResponse.getData()!=null &&
                                versionMembershipRewardResponse.getData().getMembershipRewards()!=null &&
                                versionMembershipRewardResponse.getData().getMembershipRewards().size()>0) {
                            // The answer is cached before starRoulette runs, and a later
                            // onViewReady reads this cache to set the active flag.
                            Memory.setVersionMembershipReward(versionMembershipRewardResponse);
                            parseRouletteData(versionMembershipRewardResponse);
                            starRoulette();
                            showRouletter(true);
                        } else{
                            showRouletter(false);
                        }
                    }
                    else{
                        showRouletter(false);
                    }
                } else {
                    showRouletter(false);
                    ResponseError err = getRawError(response);
                    showAppAlert(getString(R.string.str_notice), err.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<VersionMembershipRewardResponse> call, Throwable t) {
                showRouletter(false);
                getActivityBase().getProgress().dismissWidget("ruleta_info");
                call.cancel();
            }
        });
    }

}
