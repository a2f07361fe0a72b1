/*
 * Shows the signed-in member's virtual membership card as a QR code, in one of two layouts chosen
 * by the portrait flag. onCreate picks the layout from that flag and onViewReady picks the
 * matching builder, so setPortrait must be called before the fragment is created. Both builders
 * look up their views and end in getVirtualCardNoUser, which loads a QR image for the membership
 * number from a remote QR service through Glide and draws one locally with generateQRCode if that
 * load fails. The portrait builder also fills name, initials, email, birthdate, points and account
 * code from the login data held in Memory, and starts an asynchronous request for the membership
 * level name.
 */
package com.elranix.app.Module.Principal.Fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Services.Response.BackgroundResponse;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.Module.Perfil.PerfilActivity;
import com.elranix.app.Module.Principal.Services.Response.MembershipLevelResponse;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.RoundedImageView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VirtualCardPrincipalFragment extends MainFragment {

    /**
     * View references are looked up in screenPortrait or screenLandscape; the fields set only by
     * screenPortrait (memberLevel, qrAccountCode, initials, initialsText) stay null in landscape.
     */
    private ImageView back;
    private ImageView profile;
    private ImageView qrCode;
    private TextView qrCodeText;
    /**
     * Written from the callback in memberLevel(), so it must be assigned before that request is
     * started.
     */
    private TextView memberLevel;
    private TextView qrAccountCode;
    private ImageView logo;
    /**
     * Defaults to landscape. onCreate reads it to choose the layout and onViewReady reads it to
     * choose the builder, so both must see the same value.
     */
    private boolean portrait = false;
    private RoundedImageView initials;
    private TextView initialsText;

    public VirtualCardPrincipalFragment() {
        super();
        setViewId(R.id.fragmentPrincipal);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is fixed here at creation time; flipping the flag afterwards changes only the
        // builder onViewReady runs, not the inflated layout.
        if(isPortrait()) {
            Log.e("virtual", "portrait");
            setLayoutView(R.layout.principal_fragment_virtual_card);


        }else{
            Log.e("virtual", "landscape");
            setLayoutView(R.layout.principal_fragment_virtual_card_landscape);

        }

    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    @Override
    public boolean onBack() {

        // Finishes the hosting activity first, then asks the start screen's fragment, when one
        // exists, to restart its gallery.
        getActivityBase().finish();
        if (InicioPrincipalFragment.getSingleton() != null) {
            InicioPrincipalFragment.getSingleton().startGalery();
        }

        return false;
    }

    @Override
    public void onViewReady() {

        back = getActivityBase().getUi().getImageView(R.id.back);

        profile = getActivityBase().getUi().getImageView(R.id.profile);

        TextView title = getActivityBase().getUi().getTextView(R.id.toolbar_title);
        if (title != null) {
            title.setText(getString(R.string.str_virtualcard));
            title.setTextColor(Memory.getColorPalette().getColorWhite());
        }

        // The side menu is switched off while the card is shown.
        getActivityBase().menuActivated(false);

        back.setVisibility(View.VISIBLE);
        profile.setVisibility(View.GONE);
        // The arrow goes through the activity's back handling instead of finishing the activity
        // itself.
        back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivityBase().onBackPressed();
                    }
                }
        );


        // The toolbar layer is shown only in portrait; the landscape card is drawn without it.
        if (isPortrait()) {
            getActivityBase().getUi().getItemView(R.id.default_toolbar_layer).setVisibility(View.VISIBLE);
            screenPortrait();
        } else {
            getActivityBase().getUi().getItemView(R.id.default_toolbar_layer).setVisibility(View.GONE);
            screenLandscape();
        }
    }

    /**
     * Walks login data, membership and membership number; a null anywhere in that chain is caught
     * and the empty string is returned instead.
     */
    private String getCard(){
        String result="";
        try{
            result = Memory.getLogin().getData().getMembership().getMembershipNumber();
        }catch (NullPointerException ex){
        }

        return result;
    }



    public void getVirtualCardNoUser(){

        if(getCard()!=null) {

            // The progress widget keyed "virtualCard" is dismissed by both Glide callbacks,
            // whichever one fires.
            getActivityBase().getProgress().showWidget("virtualCard");

            // Portrait asks the remote service for a fixed 150x150 image, while landscape asks for
            // the size returned by getWidthHeight.
            if (isPortrait()) {
                StringBuilder builder = new StringBuilder();
                builder.append("https://api.qrserver.com/v1/create-qr-code/?size=");
                builder.append("150");
                builder.append("x");
                builder.append("150");
                builder.append("&data=");
                builder.append(getCard());
                String imageUrl = builder.toString();

                // The signature is the current time, so every request gets a new Glide cache key
                // and a fresh image is fetched instead of a cached one.
                Glide
                        .with(getActivityBase())
                        .load(imageUrl)
                        .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // When the remote image cannot be loaded, the QR code is drawn on
                                // the device from the same card number, using the card colours and
                                // the getWidthHeight size.
                                Bitmap bmp=generateQRCode(getCard(),getCardColor(),getCardColorBackground(),getWidthHeight()[0],getWidthHeight()[1]);
                                qrCode.setImageBitmap(bmp);
                                getActivityBase().getProgress().dismissWidget("virtualCard");
                                // Returning true tells Glide the failure is handled, so it does
                                // not put its own error drawable over the locally drawn bitmap.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                getActivityBase().getProgress().dismissWidget("virtualCard");
                                // Returning false lets Glide place the loaded drawable into qrCode
                                // as usual.
                                return false;
                            }
                        })
                        .into(qrCode);

                qrCodeText.setText(getCard());
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("https://api.qrserver.com/v1/create-qr-code/?size=");
                // The remote size is the raw getWidthHeight pair, for example 200x200.
                builder.append(getWidthHeight()[0]);
                builder.append("x");
                builder.append(getWidthHeight()[1]);

                builder.append("&data=");
                builder.append(getCard());
                String imageUrl = builder.toString();

                Log.e("url", imageUrl);

                Glide
                        .with(getActivityBase())
                        .load(imageUrl)
                        .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The local fallback is drawn 1.3 times larger than the requested
                                // remote size; a 200x200 pair becomes (int)260 by (int)260.
                                Bitmap bmp=generateQRCode(getCard(),getCardColor(),getCardColorBackground(),(int)(getWidthHeight()[0]*1.3),(int)(getWidthHeight()[1]*1.3));
                                qrCode.setImageBitmap(bmp);
                                getActivityBase().getProgress().dismissWidget("virtualCard");
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                getActivityBase().getProgress().dismissWidget("virtualCard");
                                return false;
                            }
                        })
                        .into(qrCode);

                qrCodeText.setText(getCard());
            }
        }

        // In landscape the number under the QR code is also shown in white, on top of the text
        // already set above.
        if(!isPortrait()){
            qrCodeText.setTextColor(Memory.getColorPalette().getColorWhite());

            qrCodeText.setText(getCard());
        }

    }



    public void screenLandscape(){
        logo = getUi().getImageView(R.id.logo);
        qrCode = getUi().getImageView(R.id.qrCode);
        qrCodeText = getUi().getTextView(R.id.qrCodeText);


        // Landscape uses the horizontal card artwork as the logo background.
        logo.setBackground(getActivityBase().getUi().drawable(R.drawable.app_card_horizontal01));

        getVirtualCardNoUser();

    }

    public void screenPortrait(){

        // The profile icon hidden by onViewReady is shown again in portrait and opens the profile
        // screen.
        profile.setVisibility(View.VISIBLE);


        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PerfilActivity().startOf(getActivityBase());
            }
        });


        logo = getUi().getImageView(R.id.logo);
        qrCode = getUi().getImageView(R.id.qrCode);
        qrCodeText = getUi().getTextView(R.id.qrCodeText);
        memberLevel = getUi().getTextView(R.id.memberLevel);
        qrAccountCode = getUi().getTextView(R.id.qrAccountCode);

        Button terms = getUi().getButton(R.id.terms);
        TextView name = getUi().getTextView(R.id.name);
        TextView email = getUi().getTextView(R.id.email);
        TextView birthdate = getUi().getTextView(R.id.birthdate);
        ImageView iconBirthday = getUi().getImageView(R.id.iconBirthday);



        buttonWhite(terms, getUi());

        // The initials view is cast to RoundedImageView so it can be drawn as an oval below.
        initials = (RoundedImageView) getUi().getItemView(R.id.initials);
        initialsText = getUi().getTextView(R.id.initialsText);

        LoginResponse.Accounts account=null;

        // A missing accounts object or an empty accounts list leaves account null, and then no
        // account code is shown.
        try{
            account = Memory.getLogin().getData().getMembership().getAccounts().get(0);
        }catch (NullPointerException | IndexOutOfBoundsException ex){}

        terms.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The alert body is the first entry of the terms data stored in Memory.
                        showAppAlert(getString(R.string.str_terms), Memory.getTerms().getData().get(0));
                    }
                }
        );


        if(account!=null) qrAccountCode.setText(account.getAccountCode());
        initials.setOval(true);


        // Unlike the account lookup above, these reads are not guarded, so they expect the login
        // data, user and member to be present.
        LoginResponse.User user = Memory.getLogin().getData().getUser();
        LoginResponse.Member member = Memory.getLogin().getData().getMember();
        LoginResponse.Membership membership = Memory.getLogin().getData().getMembership();



        String iniciales = "";

        // With first name "Ana" and paternal last name "Lopez" the initials become "AL" and the
        // name "Ana Lopez". If both are present but either is empty, the name keeps its layout
        // text and the initials stay empty.
        if(member.getFirstName()!=null&&member.getLastNamePaternal()!=null) {
            if (member.getFirstName().length() > 0 && member.getLastNamePaternal().length() > 0) {

                iniciales = "" + member.getFirstName().charAt(0) + member.getLastNamePaternal().charAt(0);
                name.setText(member.getFirstName() + " " + member.getLastNamePaternal());
            }
        }else{
            name.setVisibility(View.GONE);
            initialsText.setVisibility(View.GONE);
        }

        initialsText.setText(iniciales.toUpperCase());
        initialsText.setTextColor(Memory.getColorPalette().getColorPrimary());

        // Called only after memberLevel has been assigned, since its callback writes into that
        // view.
        memberLevel();

        if(user.getEmail()!=null) {
            email.setText(user.getEmail());
        }else{
            email.setVisibility(View.GONE);
        }


        // Turns "yyyy-MM-ddT..." into "dd-Mon-yyyy" with Spanish month abbreviations
        String fec = member.getDateOfBirth();

        if(fec!=null) {
            // For example "1990-05-12T00:00:00" keeps "1990-05-12", splits into year, month and
            // day, and becomes "12-May-1990". A date without exactly three dash-separated parts is
            // shown as the text before "T".
            String[] fechaHora = fec.split("T");
            if (fechaHora != null) {
                if (fechaHora.length > 0) {
                    fec = fechaHora[0];
                    String[] partes = fec.split("-");
                    if (partes != null) {
                        if (partes.length == 3) {

                            HashMap<String, String> diccionario = new HashMap<>();
                            diccionario.put("01", "Ene");
                            diccionario.put("02", "Feb");
                            diccionario.put("03", "Mar");
                            diccionario.put("04", "Abr");
                            diccionario.put("05", "May");
                            diccionario.put("06", "Jun");
                            diccionario.put("07", "Jul");
                            diccionario.put("08", "Ago");
                            diccionario.put("09", "Sep");
                            diccionario.put("10", "Oct");
                            diccionario.put("11", "Nov");
                            diccionario.put("12", "Dic");

                            String mes = diccionario.get(partes[1]);

                            fec = partes[2] + "-" + mes + "-" + partes[0];
                        }
                    }
                }
            }
        }

        // The birthdate and its icon are hidden when there is no date or the session came from a
        // social login.
        if(fec!=null&&!Memory.isSocialLogin()) {
            birthdate.setText(fec);
        }else{
            iconBirthday.setVisibility(View.GONE);
            birthdate.setVisibility(View.GONE);
        }



        iconBirthday.setColorFilter(Memory.getColorPalette().getColorPrimary());

        ImageView iconStars=getUi().getImageView(R.id.iconStars);
        iconStars.setColorFilter(Memory.getColorPalette().getColorPrimary());

        ImageView iconCoins=getUi().getImageView(R.id.iconCoins);
        iconCoins.setColorFilter(Memory.getColorPalette().getColorPrimary());

        ImageView iconRefresh=getUi().getImageView(R.id.iconRefresh);
        iconRefresh.setColorFilter(Memory.getColorPalette().getColorPrimary());


        // A missing summary or balance view is caught here and leaves the points text as it was; a
        // balance of 350 shows as "350" followed by the points label.
        try{
            TextView textCoins=getUi().getTextView(R.id.textCoins);
            textCoins.setText(membership.getSummary().getCurrentBalance()+" "+getString(R.string.str_x_points));
        }catch (NullPointerException ex){
        }

        // Refresh runs the whole portrait build again, which reloads the QR code, sends a new
        // member level request and sets every listener again.
        iconRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenPortrait();
            }
        });


        // Portrait uses the vertical card artwork as the logo background.
        logo.setBackground(getActivityBase().getUi().drawable(R.drawable.app_card_vertical01));


        // The first background entry from Memory, if any, has its URL read and written to the log.
        List<BackgroundResponse.Data> backgrounds = null;

        if (Memory.getBackground() != null)
            if (Memory.getBackground().getData() != null)
                backgrounds = Memory.getBackground().getData();

        if (backgrounds != null) {
            if (backgrounds.size() > 0) {

                String imgVertical = backgrounds.get(0).getUrl();
                Log.e("imgVertical", imgVertical);
            }
        }

        // The QR load runs last, after qrCode and qrCodeText have been looked up above.
        getVirtualCardNoUser();

    }


    /**
     * Fetches the current membership level name with the stored bearer token and the membership
     * number, and writes it into memberLevel when the reply is valid.
     */
    public void memberLevel() {

        ElranixWS service = MainActivity.getDefaultServiceInstance();
        // The "memberLevel" progress widget is registered and shown before the call, and both
        // callbacks dismiss it.
        getActivityBase().getProgress().addWidget("memberLevel", "", getString(R.string.str_loading));
        getActivityBase().getProgress().showWidget("memberLevel");

        String membershipNumber=Memory.getLogin().getData().getMembership().getMembershipNumber();

        Call<MembershipLevelResponse> call = service.membershipLevel(Memory.getToken().getBearerToken(), membershipNumber);

        call.enqueue(new Callback<MembershipLevelResponse>() {
            @Override
            public void onResponse(Call<MembershipLevelResponse> call, Response<MembershipLevelResponse> response) {


                getActivityBase().getProgress().dismissWidget("memberLevel");
                // The level is shown only when the activity accepts the HTTP response and the
                // status code inside the body is also 200; any other outcome leaves the text
                // unchanged.
                if (((MainActivity) getActivityBase()).isValidResponse(response)) {
                    MembershipLevelResponse data = response.body();
                    if (data.getStatusCode() == HttpURLConnection.HTTP_OK) {

                        MembershipLevelResponse.Data dataResult = data.getData();
                        memberLevel.setText(dataResult.getCurrentLevelName());

                    }
                }

                // The call is cancelled after its reply has been handled, in both callbacks.
                call.cancel();
            }

            @Override
            public void onFailure(Call<MembershipLevelResponse> call, Throwable t) {

                getActivityBase().getProgress().dismissWidget("memberLevel");

                call.cancel();
            }
        });
    }
}
