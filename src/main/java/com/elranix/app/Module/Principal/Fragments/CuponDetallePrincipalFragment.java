/*
 * Shows the detail screen of one reward coupon that was handed in through setCupon before the view
 * is built. The screen shows the coupon's QR code: an image is requested from an external QR
 * service, and if that load fails a bitmap is drawn locally. It also shows the name, description,
 * expiry and main image, and offers five share buttons. Each share button goes through
 * shareImageSocial, which checks the storage permission, and then setShareSocialIntent, which
 * picks an intent by a numeric share code. The fragment changes the host activity's toolbar title
 * and "qr" view, and onBack restores both.
 */
package com.elranix.app.Module.Principal.Fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Principal.Services.Response.RewardResponse;
import com.elranix.app.Module.Principal.VirtualCardActivity;
import com.elranix.app.R;
import com.mno.init.Core.Interface.OnPermissionResult;
import com.mno.init.Core.Object.Permission;
import com.mno.init.Core.Object.Util;

import java.util.List;

public class CuponDetallePrincipalFragment extends MainFragment {
    private ImageView imagen,shareFacebook,shareTwitter,shareEmail,shareWhatsapp,shareMessenger,qrCode;
    private TextView titulo,descripcion,caduca,tarjeta,tituloCupon,qrCodeText,cuponDescripcion,qr;
    /**
     * Coupon supplied by the caller through setCupon. onViewReady and every click handler read it
     * through getCupon without a null check, so it must be set before the fragment's view is
     * ready.
     */
    private RewardResponse.Data cupon;
    private RelativeLayout sinQR,conQR;

    public RewardResponse.Data getCupon() {
        return cupon;
    }

    public void setCupon(RewardResponse.Data cupon) {
        this.cupon = cupon;
    }

    /**
     * Places the fragment in the fragmentPrincipal container of the host activity and inflates the
     * coupon detail layout there.
     */
    public CuponDetallePrincipalFragment(){
        setViewId(R.id.fragmentPrincipal);
        setLayoutView(R.layout.principal_fragment_cupon_detalle);
    }

    @Override
    public void onViewReady() {
        // The "qr" view is looked up in the host activity, not in this fragment's layout. It is
        // hidden further down and shown again in onBack.
        qr = getActivityBase().getUi().getTextView(R.id.qr);
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_terms));
        conQR = getUi().getRelativeLayout(R.id.conQR);
        sinQR = getUi().getRelativeLayout(R.id.sinQR);
        tituloCupon = getUi().getTextView(R.id.tituloCupon);
        qrCodeText = getUi().getTextView(R.id.qrCodeText);
        cuponDescripcion = getUi().getTextView(R.id.cuponDescripcion);
        qrCode = getUi().getImageView(R.id.qrCode);

        // A null secondary QR is turned into an empty string on the shared coupon object, so the
        // isEmpty checks below and the text shown for the code never see null.
        if(getCupon().getQrSecondary() == null){
            getCupon().setQrSecondary("");
        }
        // An empty code shows the no-QR layout. Any other value shows the QR layout and starts the
        // image load below.
        if(getCupon().getQrSecondary().isEmpty()){
            sinQR.setVisibility(View.VISIBLE);
            conQR.setVisibility(View.GONE);
        }else{
            sinQR.setVisibility(View.GONE);
            conQR.setVisibility(View.VISIBLE);
        }
        if(!getCupon().getQrSecondary().isEmpty()){
            // This shows the progress widget registered under "qrLoad" by
            // PrincipalActivity.onCreate. Both listener callbacks dismiss it again.
            getActivityBase().getProgress().showWidget("qrLoad");
            // Uri.encode keeps characters such as '&', '=' or spaces in the code from splitting
            // the query string, so the whole code reaches the data parameter.
            String url = "https://api.qrserver.com/v1/create-qr-code/?size=150x150&data="+Uri.encode(getCupon().getQrSecondary());
            Glide.with(getActivityBase())
                .load(url)
                .apply(new RequestOptions()
                        .signature(new ObjectKey(System.currentTimeMillis())))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // As a fallback, generateQRCode draws the code locally with the card
                        // colours and the width and height from getWidthHeight. Returning true
                        // tells Glide the failure is handled, so Glide does not apply its own
                        // error handling to qrCode.
                        Bitmap bitmap = generateQRCode(getCupon().getQrSecondary(), getCardColor(), getCardColorBackground(), getWidthHeight()[0], getWidthHeight()[1]);
                        qrCode.setImageBitmap(bitmap);
                        getActivityBase().getProgress().dismissWidget("qrLoad");
                        return true;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        getActivityBase().getProgress().dismissWidget("qrLoad");
                        // Returning false lets Glide go on and place the downloaded drawable into
                        // qrCode as usual.
                        return false;
                    }
                })
                .into(qrCode);
        }

        tituloCupon.setText(getCupon().getName());
        cuponDescripcion.setText(getCupon().getDescription());
        // The raw code text is shown under the QR image, even when the QR layout is hidden.
        qrCodeText.setText(getCupon().getQrSecondary());


        imagen = getUi().getImageView(R.id.imagen);
        titulo = getUi().getTextView(R.id.titulo);
        descripcion = getUi().getTextView(R.id.descripcion);
        caduca = getUi().getTextView(R.id.caduca);
        tarjeta = getUi().getTextView(R.id.tarjeta);
        shareFacebook = getUi().getImageView(R.id.shareFacebook);
        shareTwitter = getUi().getImageView(R.id.shareTwitter);
        shareEmail = getUi().getImageView(R.id.shareEmail);
        shareWhatsapp = getUi().getImageView(R.id.shareWhatsapp);
        shareMessenger = getUi().getImageView(R.id.shareMessenger);

        shareFacebook.setColorFilter(Memory.getColorPalette().getColorPrimary());
        shareTwitter.setColorFilter(Memory.getColorPalette().getColorPrimary());
        shareEmail.setColorFilter(Memory.getColorPalette().getColorPrimary());
        shareWhatsapp.setColorFilter(Memory.getColorPalette().getColorPrimary());
        shareMessenger.setColorFilter(Memory.getColorPalette().getColorPrimary());

        titulo.setText(getCupon().getName());
        descripcion.setText(getCupon().getDescription());
        // The activity-level "qr" view is hidden while this detail screen is shown.
        qr.setVisibility(View.GONE);
        tarjeta.setTextColor(Memory.getColorPalette().getColorPrimary());
        // Only the first ten characters of the expiration string are used, which assumes it begins
        // with a dash-separated date. That part is passed to Util.convertDate along with the two
        // separators and the two order constants. A null expiration hides the expiry line
        // entirely.
        if(getCupon().getExpirationDate()!=null){
            String cadu = Util.convertDate(getCupon().getExpirationDate().substring(0,10),
                    "-","/",Util.DATE_ORDER_RIGHT,Util.DATE_ORDER_LEFT);
            caduca.setText(getString(R.string.str_expiration_date)+": "+cadu);
        }else{
            caduca.setVisibility(View.GONE);
        }

        // A sharable value of 0 hides all five share buttons. Any other value leaves them visible.
        if(getCupon().getSharable() == 0) {
            shareFacebook.setVisibility(View.GONE);
            shareTwitter.setVisibility(View.GONE);
            shareEmail.setVisibility(View.GONE);
            shareWhatsapp.setVisibility(View.GONE);
            shareMessenger.setVisibility(View.GONE);
        }

        // The share link is built from the logged-in member's membership number and this coupon's
        // reward id, so this line needs Memory.getLogin() to be non-null.
        final String urlSignup =
                "https://promotions.example/promotion.php?rfinfo="+Memory.getLogin().getData().getMembership().getMembershipNumber()
                        +"&promID="+getCupon().getRewardId()+"&programId=818&brandId=818";
        shareFacebook.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Each share button sends the coupon image currently shown, plus the share text
                // and link. Only the share code passed differs between buttons. Before the image
                // has loaded, or when its load failed, there is no bitmap and sharing reports a
                // failure.
                BitmapDrawable draw = (BitmapDrawable) imagen.getDrawable();
                String shareText = getCupon().getRewardsharableDescription() + "\n\n " + urlSignup;
                shareImageSocial(draw != null ? draw.getBitmap() : null,"",shareText,1);
            }
        });

        shareTwitter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                BitmapDrawable draw = (BitmapDrawable) imagen.getDrawable();
                String shareText = getCupon().getRewardsharableDescription() + "\n\n " + urlSignup;
                shareImageSocial(draw != null ? draw.getBitmap() : null,"",shareText,2);
            }
        });

        shareEmail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                BitmapDrawable draw = (BitmapDrawable) imagen.getDrawable();
                String shareText = getCupon().getRewardsharableDescription() + "\n\n " + urlSignup;
                // The email, WhatsApp and Messenger buttons pass the coupon name as the subject,
                // while the first two pass an empty subject. Only share code 3 puts the subject
                // into its intent.
                shareImageSocial(draw != null ? draw.getBitmap() : null,getCupon().getName(),shareText,3);
            }
        });

        shareWhatsapp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                BitmapDrawable draw = (BitmapDrawable) imagen.getDrawable();
                String shareText = getCupon().getRewardsharableDescription() + "\n\n " + urlSignup;
                shareImageSocial(draw != null ? draw.getBitmap() : null,getCupon().getName(),shareText,4);
            }
        });

        shareMessenger.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                BitmapDrawable draw = (BitmapDrawable) imagen.getDrawable();
                String shareText = getCupon().getRewardsharableDescription() + "\n\n " + urlSignup;
                shareImageSocial(draw != null ? draw.getBitmap() : null,getCupon().getName(),shareText,5);
            }
        });

        // Tapping the card label opens VirtualCardActivity on top of the current activity.
        tarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new VirtualCardActivity().startOf(getActivityBase());
            }
        });

        // The main image loads last. Until it arrives, imagen has no drawable, so the share
        // handlers above pass a null bitmap.
        Glide.with(getActivity()).load(Config.toHttps(getCupon().getMedia().getUrl())).into(imagen);
    }

    /**
     * Undoes what onViewReady changed on the host activity: the "qr" view is made visible again
     * and the toolbar shows the coupons title.
     */
    @Override
    public boolean onBack() {
        qr.setVisibility(View.VISIBLE);
        getActivityBase().getUi().getTextView(R.id.toolbar_title).setText(getString(R.string.str_menu_coupons));
        return true;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, the intent is built right away. Otherwise the
     * permission is requested first and the same call runs on success, while a denial shows a
     * toast. Exceptions thrown by setShareSocialIntent are dropped in both paths.
     */
    public void shareImageSocial(final Bitmap bitmap, final String subject,
                                 final String text, final int share){
        if (getActivityBase().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            try {
                setShareSocialIntent(bitmap, subject, text, share);
            } catch (Exception e) {
            }
        }else{
            getActivityBase().requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            new OnPermissionResult() {
                @Override
                public void onSuccess(List<Permission> permissionList) {
                    try {
                        setShareSocialIntent(bitmap, subject, text, share);
                    } catch (Exception e) {
                    }
                }
                @Override
                public void onFail(List<Permission> permissionList) {
                    Toast.makeText(getActivityBase(),
                        getString(R.string.str_error_cant_share),Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The bitmap is first stored through MediaStore to get a content Uri, for every share code. If
     * insertImage returns null, Uri.parse throws, and the catch below shows the message as a
     * toast. Codes 1, 4 and 5 send only text to a fixed package. Code 2 sends a PNG stream plus
     * text to a fixed package. Code 3 opens a mailto SENDTO with the stream, subject and text. Any
     * other code stores the image and does nothing more.
     */
    public void setShareSocialIntent(Bitmap bitmap, String subject, String text, int share){
        try {
            String pathofBmp = MediaStore.Images.Media.insertImage(getActivityBase().getContentResolver(),
                    bitmap,"attach", "desc");
            Uri bmpUri = Uri.parse(pathofBmp);
            if(share == 1){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setPackage("com.facebook.katana");
                getActivityBase().startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share_coupon)));
            }else if(share == 2){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setPackage("com.twitter.android");
                getActivityBase().startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share_coupon)));
            }else if(share == 3){
                Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","",null));
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                getActivityBase().startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share_coupon)));
            }else if(share == 4){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                getActivityBase().startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share_coupon)));
            }else if(share == 5){
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage("com.facebook.orca");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                getActivityBase().startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share_coupon)));
            }
        } catch (Exception e) {
            Toast.makeText(getActivityBase(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
