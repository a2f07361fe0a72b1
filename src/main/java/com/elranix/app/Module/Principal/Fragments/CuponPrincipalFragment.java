/*
 * A coupons screen with two tabs, one for program coupons and one for roulette coupons, plus a
 * dialog for adding a coupon by typed or scanned code. onViewReady binds the toolbar and tab
 * views, then reload() clicks one tab. Both tabs rebuild the adapter and call cuponesRuleta, which
 * fetches the member's assigned rewards and keeps those whose source matches couponType. The add
 * dialog sends the code through escanearCupon, and a QR scan result reaches the same path because
 * delegate fills the dialog's field and clicks its accept button. After a coupon is added, the
 * screen reloads whichever tab selectedTab records.
 */
package com.elranix.app.Module.Principal.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Main.MainScanActivity;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Principal.Adapters.CuponesAdapter;
import com.elranix.app.Module.Principal.Services.Request.AvailableRewardRequest;
import com.elranix.app.Module.Principal.Services.Response.AvailableRewardResponse;
import com.elranix.app.Module.Principal.Services.Response.LRAssignResponse;
import com.elranix.app.Module.Principal.Services.Response.RewardResponse;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.DialogService;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mno.init.Core.Interface.OnActivityResult;
import com.mno.init.Core.View.BaseRecyclerAdapter;
import com.mno.init.Core.View.Ui;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CuponPrincipalFragment extends MainFragment{
    /**
     * Set by the caller before the fragment is shown. reload() reads it to pick the first tab, and
     * onBack() reads it to pick which toolbar title to restore.
     */
    private boolean fromRoulette = false;
    private RecyclerView cupones;
    private ImageView back,notification,profile,change;
    private TextView coupon_my,coupon_rulette,qr;
    private CuponesAdapter cuponesAdapter;
    /**
     * Compared case-insensitively with each reward's source in cuponesRuleta, so changing it
     * changes which coupons the list shows.
     */
    private String couponType = "Program";
    private DialogService dialogoAlta;
    private Button addCoupon;
    private EditText cuponEditable;

    public CuponPrincipalFragment() {
        super();
        setViewId(R.id.fragmentPrincipal);
        setLayoutView(R.layout.principal_fragment_cupon);
    }

    public boolean isFromRoulette() {
        return fromRoulette;
    }

    public void setFromRoulette(boolean fromRoulette) {
        this.fromRoulette = fromRoulette;
    }

    /**
     * Undoes the toolbar changes made in onViewReady. Profile and notification come back only when
     * the screen was not opened from the roulette, and change and qr are hidden in both cases.
     */
    @Override
    public boolean onBack() {
        if (InicioPrincipalFragment.getSingleton() != null) {
            InicioPrincipalFragment.getSingleton().startGalery();
        }

        if (!isFromRoulette()) {
            profile.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            notification.setVisibility(View.VISIBLE);
            getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_home));
        } else {
            getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_roulette));
        }
        change.setVisibility(View.GONE);
        qr.setVisibility(View.GONE);
        return true;
    }

    /**
     * Records the visible tab, 0 for program and 1 for roulette, so escanearCupon can reload the
     * same tab after a coupon is added.
     */
    int selectedTab = 0;
    /**
     * Paints coupon_my as selected, sets the "Program" filter and replaces the adapter, so items
     * from the other tab never carry over. The fetch must come last because its callback writes
     * into the new adapter.
     */
    public void loadDefault(){
        selectedTab = 0;
        customView(coupon_my,1,selectedTab);
        customView(coupon_rulette,0,selectedTab);

        couponType = "Program";

        cuponesAdapter = new CuponesAdapter();
        // A tap opens the detail fragment for that coupon through the fragment transaction helper.
        cuponesAdapter.setItemSelectedListener(new BaseRecyclerAdapter.ItemSelectedListener<RewardResponse.Data>() {
            @Override
            public void onItemSelected(RewardResponse.Data item, Ui view, int position, BaseRecyclerAdapter<RewardResponse.Data> baseRecyclerAdapter) {
                CuponDetallePrincipalFragment principalFragment = new CuponDetallePrincipalFragment();
                principalFragment.setCupon(item);
                principalFragment.transaction(getSelf(),true);
            }
        });
        cupones.setHasFixedSize(true);
        cupones.setLayoutManager(getActivityBase().getLinearLayoutManagerVertical());
        cupones.setAdapter(cuponesAdapter);

        cuponesRuleta();
    }

    /**
     * Mirror of loadDefault for the roulette tab. It differs only in the selected tab, the painted
     * tab and the "Ruleta" filter value.
     */
    public void loadWheel(){
        selectedTab = 1;
        customView(coupon_rulette,1,selectedTab);
        customView(coupon_my,0,selectedTab);

        couponType = "Ruleta";

        cuponesAdapter = new CuponesAdapter();
        cuponesAdapter.setItemSelectedListener(new BaseRecyclerAdapter.ItemSelectedListener<RewardResponse.Data>() {
            @Override
            public void onItemSelected(RewardResponse.Data item, Ui view, int position, BaseRecyclerAdapter<RewardResponse.Data> baseRecyclerAdapter) {
                CuponDetallePrincipalFragment principalFragment = new CuponDetallePrincipalFragment();
                principalFragment.setCupon(item);
                principalFragment.transaction(getSelf(),true);
            }
        });
        cupones.setHasFixedSize(true);
        cupones.setLayoutManager(getActivityBase().getLinearLayoutManagerVertical());
        cupones.setAdapter(cuponesAdapter);

        cuponesRuleta();
    }

    /**
     * Views are bound before reload() because reload clicks a tab, and the tab handlers use
     * cupones and both tab views. dialogInit must also run before the qr listener can show the
     * dialog.
     */
    @Override
    public void onViewReady() {

        // These toolbar views belong to the host activity's layout, not this fragment's, which is
        // why onBack restores them.
        back = getActivityBase().getUi().getImageView(R.id.back);
        profile = getActivityBase().getUi().getImageView(R.id.profile);
        change = getActivityBase().getUi().getImageView(R.id.change);
        qr = getActivityBase().getUi().getTextView(R.id.qr);
        notification = getActivityBase().getUi().getImageView(R.id.notification);
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_menu_coupons));

        getActivityBase().menuActivated(false);
        back.setVisibility(View.VISIBLE);
        profile.setVisibility(View.GONE);
        qr.setVisibility(View.VISIBLE);
        notification.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityBase().onBackPressed();
            }
        });

        // The list and tab views come from the fragment's own layout through getUi().
        cupones = getUi().getRecyclerView(R.id.cupones);
        coupon_my = getUi().getTextView(R.id.coupon_my);
        coupon_rulette = getUi().getTextView(R.id.coupon_rulette);
        coupon_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDefault();
            }
        });
        coupon_rulette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWheel();
            }
        });

        // Draws the qr button with the palette's primary colour as outline and text.
        customViewBordered(qr);
        qr.setTextColor(Memory.getColorPalette().getColorPrimary());

        // delegate() registers the scan-result handler here, so a scan started from the dialog has
        // a receiver.
        reload();
        delegate();
        dialogInit();
        qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogoAlta!=null)
                    dialogoAlta.show();
            }
        });
    }

    /**
     * performClick runs the same listeners as a user tap, so the first load follows the normal tab
     * path.
     */
    public void reload(){
        if (isFromRoulette())
            coupon_rulette.performClick();
        else
            coupon_my.performClick();
    }
    
    /**
     * Shows a progress widget keyed "cupones" and dismisses it in both callbacks. A successful
     * response is reduced by filterList before it reaches the adapter.
     */
    public void consultaCupones(int memberId){
        ElranixWS service = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().addWidget("cupones", "", getString(R.string.str_loading));
        getActivityBase().getProgress().showWidget("cupones");
        Call<RewardResponse> call = service.cupones(Memory.getToken().getBearerToken(),memberId);
        call.enqueue(new Callback<RewardResponse>() {
            @Override
            public void onResponse(Call<RewardResponse> call, Response<RewardResponse> response) {
                getActivityBase().getProgress().dismissWidget("cupones");
                // A response that isValidResponse rejects is read as a ResponseError, and its
                // message is shown in an alert.
                if (((MainActivity)getActivityBase()).isValidResponse(response)) {
                    RewardResponse promociones = response.body();

                    if (promociones.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        List<RewardResponse.Data> promos = filterList(promociones.getData());
                        // An empty list after filtering shows the no_off message instead of the
                        // list.
                        if (promos != null && promos.size() > 0) {
                            getUi().getTextView(R.id.no_off).setVisibility(View.GONE);
                            cupones.setVisibility(View.VISIBLE);
                            cuponesAdapter.setItems(promos);
                        } else {
                            getUi().getTextView(R.id.no_off).setVisibility(View.VISIBLE);
                            cupones.setVisibility(View.GONE);
                        }
                    } else {
                        showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                    }
                } else {
                    ResponseError errorResponse = getRawError(response);
                    showAppAlert(getString(R.string.str_notice), errorResponse.getErrorMessage());
                }
            }
            @Override
            public void onFailure(Call<RewardResponse> call, Throwable t) {
                getActivityBase().getProgress().dismissWidget("cupones");
                // On a network failure the progress widget is dismissed, but no alert is shown.
                call.cancel();
            }
        });
    }

    /**
     * Fetches the member's assigned rewards for both tabs. Each entry is converted to the
     * RewardResponse.Data shape that CuponesAdapter and the detail screen already use.
     */
    public void cuponesRuleta() {
        ElranixWS service = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().addWidget("gLevelAssign", "", getString(R.string.str_loading));
        getActivityBase().getProgress().showWidget("gLevelAssign");

        // The membership number comes from the stored login, so this needs a logged-in session in
        // Memory.
        Call<LRAssignResponse> call = service.levelReward(Memory.getToken().getBearerToken(), Memory.getLogin().getData().getMembership().getMembershipNumber(), "818","818");
        
        call.enqueue(new Callback<LRAssignResponse>() {
            @Override
            public void onResponse(Call<LRAssignResponse> call, Response<LRAssignResponse> response) {
                getActivityBase().getProgress().dismissWidget("gLevelAssign");
                if (((MainActivity)getActivityBase()).isValidResponse(response)) {
                    LRAssignResponse lRAssignResponse = response.body();
                    if (lRAssignResponse.getData() != null && lRAssignResponse.getData().size()>0) {
                        List<RewardResponse.Data> promos = new ArrayList<>();
                        RewardResponse rewardResponse = new RewardResponse();
                        // Copies name, description, sharable flag, expiry, secondary QR and media
                        // URL. Fields not copied stay at whatever builderData() gives them.
                        for(LRAssignResponse.Data data : lRAssignResponse.getData()){
                            RewardResponse.Data d = rewardResponse.builderData();
                            RewardResponse.Media media = rewardResponse.builderMedia();
                            d.setName(data.getRewardName());
                            d.setDescription(data.getRewardDescription());
                            d.setSharable(data.getSharable());
                            d.setExpirationDate(data.getExpirationDate());
                            d.setQrSecondary(data.getQrSecondary());
                            media.setUrl(data.getUrl());
                            d.setMedia(media);

                            // Skips entries with no reward source and entries named exactly "Sigue
                            // participando". This check is case-sensitive, unlike the one in
                            // filterList.
                            if(data.getRewardsource() !=null && !data.getRewardName().contentEquals("Sigue participando")) {
                                // Example: on the roulette tab couponType is "Ruleta", so a source
                                // of "RULETA" or "ruleta" is kept and a source of "Program" is
                                // dropped.
                                if (data.getRewardsource().toLowerCase().contentEquals(couponType.toLowerCase())) {
                                    promos.add(d);
                                }
                            }
                        }
                        if (promos.size() > 0) {
                            getUi().getTextView(R.id.no_off).setVisibility(View.GONE);
                            cupones.setVisibility(View.VISIBLE);
                            cuponesAdapter.setItems(promos);
                        } else {
                            getUi().getTextView(R.id.no_off).setVisibility(View.VISIBLE);
                            cupones.setVisibility(View.GONE);
                        }
                    } else {
                        getUi().getTextView(R.id.no_off).setVisibility(View.VISIBLE);
                        cupones.setVisibility(View.GONE);
                    }
                } else {
                    // Unlike consultaCupones, an invalid response shows the empty state instead of
                    // an alert.
                    getUi().getTextView(R.id.no_off).setVisibility(View.VISIBLE);
                    cupones.setVisibility(View.GONE);
                }
                call.cancel();
            }
            @Override
            public void onFailure(Call<LRAssignResponse> call, Throwable t) {
                getActivityBase().getProgress().dismissWidget("gLevelAssign");
                getUi().getTextView(R.id.no_off).setVisibility(View.VISIBLE);
                cupones.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }

    /**
     * Removes duplicate reward ids, keeping the first, and drops entries named "sigue
     * participando" in any case. A null or empty input is returned unchanged. Example: ids 5, 5, 7
     * with ordinary names give 5, 7. A dropped entry's id is never recorded, so a later ordinary
     * entry with that id is still kept.
     */
    private List<RewardResponse.Data> filterList(List<RewardResponse.Data> items){
        List<RewardResponse.Data> output = new ArrayList<>();
        ArrayList<Integer> unique = new ArrayList<Integer>();

        if (items!=null && items.size() > 0){
            for (RewardResponse.Data model:items){
                if (!unique.contains(model.getRewardId())){
                    if(!model.getName().toLowerCase().contentEquals("sigue participando")) {
                        unique.add(model.getRewardId());
                        output.add(model);
                    }
                }
            }
            return output;
        }
        return items;
    }

    /**
     * state 1 paints the tab as selected (primary fill, white text) and state 0 as unselected
     * (white fill, gray text). The caller passes the selected tab as border, and with state it
     * picks the rounded side. Both calls keep coupon_my rounded on the left and coupon_rulette on
     * the right.
     */
    public void customView(TextView tab, int state, int border) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The corner array holds x/y radius pairs, clockwise from top-left. {8,8,0,0,0,0,8,8}
        // rounds the left side and {0,0,8,8,8,8,0,0} rounds the right side. Example: loadWheel
        // calls (coupon_my,0,1), which gives the left-rounded unselected style.
        if (state == 0) {
            if (border == 1) {
                gradientDrawable.setCornerRadii(new float[]{8, 8, 0, 0, 0, 0, 8, 8});
            }else{
                gradientDrawable.setCornerRadii(new float[]{0, 0, 8, 8, 8, 8, 0, 0});
            }
            gradientDrawable.setColor(getActivity().getResources().getColor(R.color.white));
            tab.setTextColor(getActivity().getResources().getColor(R.color.gray));
        } else {
            if (border == 1) {
                gradientDrawable.setCornerRadii(new float[]{0, 0, 8, 8, 8, 8, 0, 0});
            }else{
                gradientDrawable.setCornerRadii(new float[]{8, 8, 0, 0, 0, 0, 8, 8});
            }
            gradientDrawable.setColor(Memory.getColorPalette().getColorPrimary());
            tab.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        // A 3-pixel primary-colour outline is drawn in both states, so an unselected white tab
        // still shows its edges.
        gradientDrawable.setStroke(3, Memory.getColorPalette().getColorPrimary());
        tab.setBackground(gradientDrawable);
    }

    /**
     * Builds the dialog once per view. onLoad stores addCoupon and cuponEditable in fields, and
     * delegate later relies on them to submit a scanned code.
     */
    public void dialogInit() {
        dialogoAlta = new DialogService(getActivityBase(), getString(R.string.str_add_coupon), new DialogService.DialogServiceListener() {
            @Override
            public void onLoad(Dialog dialog) {
                addCoupon = dialog.findViewById(R.id.accept);
                Button scan = dialog.findViewById(R.id.scan);
                buttonSecondary(addCoupon, getUi());
                buttonThird(scan, getUi());

                cuponEditable = dialog.findViewById(R.id.code);
                editTextStyleDialog(cuponEditable);

                // Scan starts the QR capture activity. Its result comes back through the handler
                // registered in delegate, not here.
                scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scan();
                    }
                });
                addCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed text goes straight to the service, and an empty field is not
                        // rejected on the client.
                        if(cuponEditable!=null){
                            escanearCupon(cuponEditable.getText().toString().trim());
                        }
                    }
                });
            }

            @Override
            public void onClose() {

            }
        });
        dialogoAlta.setCustomLayout(true);
        dialogoAlta.setColorPalette(Memory.getColorPalette());
        dialogoAlta.build(R.layout.custom_dialog_coupon);
    }

    /**
     * Restricts the capture to QR codes and uses MainScanActivity as the capture screen. The
     * result arrives under IntentIntegrator.REQUEST_CODE.
     */
    private void scan(){
        IntentIntegrator integrator = new IntentIntegrator(getActivityBase());
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setCaptureActivity(MainScanActivity.class);
        integrator.initiateScan();
    }

    /**
     * The result handler is registered on the activity under the same request code that scan()
     * uses.
     */
    private void delegate(){
        getActivityBase().addActivityResult(IntentIntegrator.REQUEST_CODE, new OnActivityResult() {
            @Override
            public void onResult(int resultCode, Intent data) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data);
                String scannedWords = null;
                // The raw "SCAN_RESULT" extra is read first, and the parsed IntentResult contents
                // are used only when that extra is missing.
                if(data !=null) {
                    scannedWords = data.getStringExtra("SCAN_RESULT");
                }
                if(scannedWords==null){
                    scannedWords = scanResult.getContents();
                }
                // Both fields are assigned in the dialog's onLoad, addCoupon first, so a scan
                // before the dialog is built is ignored. Clicking accept sends the scanned code
                // through the same path as a typed one.
                if(scannedWords!=null && cuponEditable!=null){
                    cuponEditable.setText(scannedWords);
                    addCoupon.performClick();
                }
            }
        });
    }


    /**
     * Builds the request from the code plus brand, program, IIN and membership values, and shows a
     * progress widget keyed "escaneado" until a callback runs.
     */
    public void escanearCupon(String cupon) {
        ElranixWS service = MainActivity.getDefaultServiceInstance();

        getActivityBase().getProgress().addWidget("escaneado", "", getString(R.string.str_loading));
        getActivityBase().getProgress().showWidget("escaneado");

        AvailableRewardRequest availableRewardRequest = new AvailableRewardRequest();
        availableRewardRequest.setRewardNumber(cupon);
        availableRewardRequest.setBrandId(Config.BRAND_ID);
        availableRewardRequest.setProgramId(Config.APP_ID);
        availableRewardRequest.setMembershipNumber(Memory.getLogin().getData().getMembership().getMembershipNumber());
        availableRewardRequest.setIin(Config.IIN);
        // Type and membership reward id are sent as fixed values for every coupon.
        availableRewardRequest.setType(4);
        availableRewardRequest.setMembershipRewardID(1390);

        Call<AvailableRewardResponse> call = service.availablerewards(Memory.getToken().getBearerToken(), availableRewardRequest);

        call.enqueue(new Callback<AvailableRewardResponse>() {
            @Override
            public void onResponse(Call<AvailableRewardResponse> call, Response<AvailableRewardResponse> response) {
                getActivityBase().getProgress().dismissWidget("escaneado");
                if (((MainActivity)getActivityBase()).isValidResponse(response)) {
                    AvailableRewardResponse availableRewardResponse = response.body();

                    if (availableRewardResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        // On success the current tab is reloaded so the new coupon shows, and only
                        // then is the dialog hidden. Any other status code leaves the dialog open
                        // with a generic alert.
                        if (selectedTab == 1) loadWheel();
                        else loadDefault();
                        if (dialogoAlta != null)
                            dialogoAlta.hide();
                    } else {
                        showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                    }
                } else {
                    ResponseError errorResponse = getRawError(response);
                    showAppAlert(getString(R.string.str_notice), errorResponse.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<AvailableRewardResponse> call, Throwable t) {
                // A network failure gets the same generic alert as a non-success status code.
                getActivityBase().getProgress().dismissWidget("escaneado");
                showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                call.cancel();
            }
        });
    }
}
