/*
 * Shows the detail of one promotional banner set through setBannerV2 and lets the user share it.
 * onViewReady reconfigures the host activity's toolbar, fills the title, description and images
 * from the banner, and wires five share buttons that all call shareImageSocial with a different
 * shareType. shareImageSocial makes sure the storage-write permission is held.
 * setShareSocialIntent then saves the bitmap to the media store and starts a chooser for the
 * chosen target, with the text personalised by replaceUserData. onBack undoes the toolbar changes
 * and restarts the gallery of InicioPrincipalFragment when its singleton exists.
 */
package com.elranix.app.Module.Principal.Fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Services.Response.Banner2Response;
import com.elranix.app.Module.Principal.VirtualCardActivity;
import com.elranix.app.R;
import com.mno.init.Core.Interface.OnPermissionResult;
import com.mno.init.Core.Object.MLog;
import com.mno.init.Core.Object.Permission;
import com.mno.init.Core.Object.Util;

import java.util.List;
import java.util.Objects;

public class SlideDetallePrincipalFragment extends MainFragment {

    private ImageView back;
    private ImageView profile;


    private ImageView notification;
    private ImageView imagen, imagenAlt;
    private TextView titulo;
    private TextView descripcion;
    private TextView caduca;
    private TextView tarjeta;
    private ImageView shareFacebook;
    private ImageView shareTwitter;
    private ImageView shareEmail;
    private ImageView shareWhatsapp;
    private ImageView shareMessenger;

    /**
     * Banner shown by this screen. It must be set before onViewReady runs, because every read
     * there dereferences it without a null check.
     */
    private Banner2Response.Data bannerV2;

    public Banner2Response.Data getBannerV2() {
        return bannerV2;
    }

    public void setBannerV2(Banner2Response.Data bannerV2) {
        this.bannerV2 = bannerV2;
    }

    /**
     * Only records the container id and layout; the views are looked up later in onViewReady.
     */
    public SlideDetallePrincipalFragment() {
        setViewId(R.id.fragmentPrincipal);
        setLayoutView(R.layout.principal_fragment_slide_detalle);

    }

    @Override
    public void onViewReady() {

        // These views belong to the host activity's toolbar, not to this fragment's layout, so
        // their state outlives this screen and onBack has to put it back.
        back = getActivityBase().getUi().getImageView(R.id.back);
        profile = getActivityBase().getUi().getImageView(R.id.profile);
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_cupons));
        getActivityBase().menuActivated(false);
        back.setVisibility(View.VISIBLE);
        profile.setVisibility(View.GONE);
        notification = getActivityBase().getUi().getImageView(R.id.notification);
        notification.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityBase().onBackPressed();
            }
        });

        imagen = getUi().getImageView(R.id.imagen);
        imagenAlt = getUi().getImageView(R.id.imagenAlt);
        titulo = getUi().getTextView(R.id.titulo);
        descripcion = getUi().getTextView(R.id.descripcion);
        caduca = getUi().getTextView(R.id.caduca);
        tarjeta = getUi().getTextView(R.id.tarjeta);
        shareFacebook = getUi().getImageView(R.id.shareFacebook);
        shareTwitter = getUi().getImageView(R.id.shareTwitter);
        shareEmail = getUi().getImageView(R.id.shareEmail);
        shareWhatsapp = getUi().getImageView(R.id.shareWhatsapp);
        shareMessenger = getUi().getImageView(R.id.shareMessenger);


        // The share icons are tinted at runtime with the palette's primary colour, not by the
        // layout.
        shareFacebook.setColorFilter(Memory.getColorPalette().getColorPrimary());
        shareTwitter.setColorFilter(Memory.getColorPalette().getColorPrimary());
        shareEmail.setColorFilter(Memory.getColorPalette().getColorPrimary());
        shareWhatsapp.setColorFilter(Memory.getColorPalette().getColorPrimary());
        shareMessenger.setColorFilter(Memory.getColorPalette().getColorPrimary());

        titulo.setText(getBannerV2().getTitle());
        descripcion.setText(getBannerV2().getDescription());

        // When the banner does not allow sharing, all five buttons are hidden; their listeners are
        // still attached below but cannot be tapped.
        if(!getBannerV2().getSharing()){
            shareFacebook.setVisibility(View.GONE);
            shareTwitter.setVisibility(View.GONE);
            shareEmail.setVisibility(View.GONE);
            shareWhatsapp.setVisibility(View.GONE);
            shareMessenger.setVisibility(View.GONE);
        }

        tarjeta.setTextColor(Memory.getColorPalette().getColorPrimary());

        if (getBannerV2().getEndDate() != null) {

            // Keeps only the first ten characters of the end date, so the value must be at least
            // that long or substring throws. Util.convertDate then rewrites the dash-separated
            // text into a slash-separated one.
            String date = getBannerV2().getEndDate().substring(0, 10);
            date = Util.convertDate(date, "-", "/", Util.DATE_ORDER_RIGHT, Util.DATE_ORDER_LEFT);
            caduca.setText(getString(R.string.str_expiration_date) + ": " + date);
        } else {
            caduca.setVisibility(View.GONE);
        }
        // Whatever the branch above did, the expiry label ends up hidden.
        caduca.setVisibility(View.GONE);

        String urlSignup = "https://loyalty.example/signup.php?rfinfo="+Memory.getLogin().getData().getMembership().getMembershipNumber()+"&promID="+getBannerV2().getPromotionalBannerID()+"&programId=818&brandId=818";

        // The five share buttons differ only in the shareType they pass, 1 to 5, which picks the
        // branch in setShareSocialIntent. All of them pass the alternate subject and the alternate
        // description, and that description is the text that gets personalised.
        shareFacebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The shared image comes from imagenAlt, which always loads getUrl(), even when
                // imagen shows the descriptionAlt image. Before that image has loaded, or when its
                // load failed, there is no bitmap and sharing reports a failure.
                BitmapDrawable drawable = (BitmapDrawable) imagenAlt.getDrawable();
                shareImageSocial(drawable != null ? drawable.getBitmap() : null, getBannerV2().getSubjectAlt(), getBannerV2().getDescriptionAlt(), 1);

            }
        });

        shareTwitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                BitmapDrawable drawable = (BitmapDrawable) imagenAlt.getDrawable();
                shareImageSocial(drawable != null ? drawable.getBitmap() : null, getBannerV2().getSubjectAlt(), getBannerV2().getDescriptionAlt(), 2);
            }
        });

        shareEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                BitmapDrawable drawable = (BitmapDrawable) imagenAlt.getDrawable();
                shareImageSocial(drawable != null ? drawable.getBitmap() : null, getBannerV2().getSubjectAlt(), getBannerV2().getDescriptionAlt(), 3);
            }
        });

        shareWhatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                BitmapDrawable drawable = (BitmapDrawable) imagenAlt.getDrawable();
                shareImageSocial(drawable != null ? drawable.getBitmap() : null, getBannerV2().getSubjectAlt(), getBannerV2().getDescriptionAlt(), 4);
            }
        });

        shareMessenger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                BitmapDrawable drawable = (BitmapDrawable) imagenAlt.getDrawable();
                shareImageSocial(drawable != null ? drawable.getBitmap() : null, getBannerV2().getSubjectAlt(), getBannerV2().getDescriptionAlt(), 5);
            }
        });
        tarjeta.setVisibility(View.GONE);
        // Runs only while the label is visible, and the line above hides it.
        tarjeta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                new VirtualCardActivity().startOf(getActivityBase());
            }
        });

        // The alternate description may carry an image URL that replaces the banner image
        if(getBannerV2().getDescriptionAlt()!=null && !getBannerV2().getDescriptionAlt().isEmpty() && getBannerV2().getDescriptionAlt().startsWith("http")){

            // Config.toHttps is applied to whichever URL is chosen before Glide loads it
            // asynchronously into imagen. Only a non-empty value starting with http counts;
            // anything else falls back to getUrl().
            Glide.with(getActivityBase()).load(Config.toHttps(getBannerV2().getDescriptionAlt())).into(imagen);

        }else    Glide.with(getActivityBase()).load(Config.toHttps(getBannerV2().getUrl())).into(imagen);



        // The main image gets a click listener that opens the link through openUrl only when the
        // banner has a non-empty clickable link; otherwise tapping it does nothing.
        if(getBannerV2().getClickableBanner()!=null && !getBannerV2().getClickableBanner().isEmpty()){

            imagen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String url = getBannerV2().getClickableBanner();
                    openUrl(url);
                }
            });

        }


        Glide.with(getActivityBase()).load(Config.toHttps(getBannerV2().getUrl())).into(imagenAlt);


    }

    @Override
    public boolean onBack() {

        // Reverses the toolbar changes made in onViewReady: home title, back arrow hidden, profile
        // and notification shown again.
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_home));
        back.setVisibility(View.GONE);
        profile.setVisibility(View.VISIBLE);
        notification.setVisibility(View.VISIBLE);
        // The home fragment's gallery is restarted only when its singleton exists; the method
        // returns true in every case.
        if(InicioPrincipalFragment.getSingleton()!=null){

            InicioPrincipalFragment.getSingleton().startGalery();
        }

        return true;
    }

    public void shareImageSocial(final Bitmap bitmap, final String subject, final String text, final int shareType) {

        // The permission is checked at tap time. When it is missing, the share runs from the
        // permission callback instead, and a refusal only shows a toast. An exception escaping
        // setShareSocialIntent is caught and dropped here.
        if (getActivityBase().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                setShareSocialIntent(bitmap, subject, text, shareType);
            } catch (Exception e) {
            }
        } else {
            getActivityBase().requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnPermissionResult() {
                @Override
                public void onSuccess(List<Permission> permission) {
                    try {
                        setShareSocialIntent(bitmap, subject, text, shareType);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(List<Permission> failedPermission) {
                    Toast.makeText(getActivityBase(), getString(R.string.str_error_cant_share), Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    // Replaces the |placeholder| tokens with the logged-in user's data
    public String replaceUserData(String key){

        // Only the exact pipe-delimited tokens are replaced; text without them comes back
        // unchanged. A null key gives empty text, and a user field that is null is left empty.
        return Objects.toString(key, "").replace("|nombre|",Objects.toString(Memory.getLogin().getData().getMember().getFirstName(), ""))
                .replace("|apellido|",Objects.toString(Memory.getLogin().getData().getMember().getLastNamePaternal(), ""))
                .replace("|email|",Objects.toString(Memory.getLogin().getData().getUser().getEmail(), ""))
                .replace("|telefono|",Objects.toString(Memory.getLogin().getData().getUser().getPhoneNumber(), ""))
                .replace("|referente|",Objects.toString(Memory.getLogin().getData().getMembership().getReferralNumber(), ""))
                .replace("|tarjeta|",Objects.toString(Memory.getLogin().getData().getMembership().getMembershipNumber(), ""))
                .replace("|tarjeta|",Objects.toString(Memory.getLogin().getData().getMembership().getMembershipNumber(), ""))
                ;

    }

    public void setShareSocialIntent(Bitmap bitmap, String subject, String text, int shareType) {

        try {

            ContentResolver contentResolver = getActivityBase().getContentResolver();
            // The bitmap is written into the device's image store on every call, whatever the
            // share type, under a title made of i_ plus the current time in milliseconds. With a
            // null bitmap insertImage gives null and Uri.parse then throws, which lands in the
            // catch below.
            String imgSaved = MediaStore.Images.Media.insertImage(
                    contentResolver, bitmap, "i_" + System.currentTimeMillis(), "desc");
            Uri imgUri = Uri.parse(imgSaved);


            // Types 1, 4 and 5 send plain text only, to a single app fixed by setPackage. Types 2
            // and 3 also attach the saved image as EXTRA_STREAM. Any other value saves the image
            // and starts nothing.
            if (shareType == 1) {

                // replaceUserData swaps the pipe tokens for the user's own data, so the text "Card
                // |tarjeta|" with membership number 12345 becomes "Card 12345".
                String msg = replaceUserData(text);


                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, msg);
                share.setPackage("com.facebook.katana");
                getActivityBase().startActivity(Intent.createChooser(share, getString(R.string.str_share_coupon)));

            } else if (shareType == 2) {

                String msg = replaceUserData(text);
                Intent tweet = new Intent(Intent.ACTION_SEND);
                tweet.setType("image/png");
                tweet.putExtra(Intent.EXTRA_STREAM, imgUri);
                tweet.putExtra(Intent.EXTRA_TEXT, msg);
                tweet.setPackage("com.twitter.android");
                getActivityBase().startActivity(Intent.createChooser(tweet, getString(R.string.str_share_coupon)));

            }else if(shareType==3){

                String msg = replaceUserData(text);


                // ACTION_SENDTO with an empty mailto address leaves the recipient for the user to
                // fill in. This is the only branch that uses the subject.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));
                email.putExtra(Intent.EXTRA_STREAM, imgUri);
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, msg);
                getActivityBase().startActivity(Intent.createChooser(email, getString(R.string.str_share_coupon)));

            }else if(shareType==4){

                String msg = replaceUserData(text);
                Intent whatsapp = new Intent(Intent.ACTION_SEND);
                whatsapp.setType("text/plain");
                whatsapp.setPackage("com.whatsapp");
                whatsapp.putExtra(Intent.EXTRA_TEXT, msg);
                getActivityBase().startActivity(Intent.createChooser(whatsapp, getString(R.string.str_share_coupon)));


            }else if(shareType==5){


                String msg = replaceUserData(text);

                Intent messenger = new Intent(Intent.ACTION_SEND);
                messenger.setType("text/plain");
                messenger.setPackage("com.facebook.orca");
                messenger.putExtra(Intent.EXTRA_TEXT, msg);
                getActivityBase().startActivity(Intent.createChooser(messenger, getString(R.string.str_share_coupon)));


            }

        } catch (Exception error) {
            // Failures from saving the image or starting the chooser are logged under the
            // file_error tag and shown to the user as a long toast.
            MLog.e("file_error", "" + error.getMessage());
            Toast.makeText(getActivityBase(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }


}
