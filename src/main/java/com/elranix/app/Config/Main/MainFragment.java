/*
 * Collects helpers for fragment screens: a string-keyed table of callbacks run by callEvent,
 * palette-based styling of fields, buttons and links from Memory's color palette, themed alert
 * dialogs built through DialogService, QR code bitmaps with gallery-based sharing, a version check
 * against the installed app, and parsing of wheel image URLs into Memory. Most helpers reach the
 * host through getActivityBase() or getActivity(), so the fragment must be attached when they run.
 * The static stylers take the activity or Ui as arguments instead. The only state the fragment
 * keeps is the event table and a stored Handler.
 */
package com.elranix.app.Config.Main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.elranix.app.BuildConfig;
import com.elranix.app.Config.Config;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Inicio.Model.RuletaObjeto;
import com.elranix.app.Module.Principal.Services.Response.VersionMembershipRewardResponse;
import com.elranix.app.R;
import com.elranix.app.Util.ErrorLng;
import com.elranix.app.Util.Ui.CustomView;
import com.elranix.app.Util.Ui.DialogService;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.mno.init.Core.Interface.OnPermissionResult;
import com.mno.init.Core.Module.ActivityBase;
import com.mno.init.Core.Module.FragmentBase;
import com.mno.init.Core.Object.MLog;
import com.mno.init.Core.Object.Permission;
import com.mno.init.Core.Object.Util;
import com.mno.init.Core.View.Ui;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class MainFragment extends FragmentBase {


    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_LOGIN = 2;
    public static final int TYPE_LOGIN_SOCIAL = 2;
    public static final int TYPE_REGISTER_SOCIAL = 3;

    /**
     * Callback stored under a code by addEvent and run by callEvent. This fragment is passed in so
     * the handler can reach its helpers.
     */
    public interface OnEvent {
        public void exec(MainFragment fragment);
    }

    /**
     * Pair of outcomes used by doWork. onFail runs only when onSuccess throws a
     * NullPointerException.
     */
    public interface OnSetData {
        public void onSuccess();
        public void onFail();
    }

    /**
     * Receives the open recovery dialog when its message is tapped, so the handler decides whether
     * to dismiss it.
     */
    public interface OnRecoveryMessage {
        public void onRecover(Dialog dialog);
    }

    /**
     * Maps each event code to one callback. Hashtable accepts no null code or callback, and adding
     * an existing code replaces its callback.
     */
    private Hashtable<String, OnEvent> eventsQueue;
    /**
     * Only stored and handed back through the accessors; nothing else in this class posts to it.
     */
    private Handler handler;

    /**
     * Runs onSuccess and turns a NullPointerException thrown inside it into a call to onFail.
     * Other exceptions pass to the caller, and a null argument does nothing.
     */
    public void doWork(OnSetData onSetData) {
        if (onSetData == null) {
            return;
        }
        try {
            onSetData.onSuccess();
        } catch (NullPointerException ne) {
            onSetData.onFail();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public MainFragment() {
        eventsQueue = new Hashtable<>();
    }

    /**
     * Replaces any callback already registered for code. A null code or callback makes Hashtable
     * throw NullPointerException.
     */
    public void addEvent(String code, OnEvent onEvent) {
        eventsQueue.put(code, onEvent);
    }

    /**
     * Runs the callback registered for code, if any, synchronously on the caller's thread.
     */
    public void callEvent(String code) {
        // With an empty table the lookup is skipped, so any code, even null, is ignored. Once the
        // table has entries, a null code makes Hashtable.get throw.
        if (eventsQueue == null || eventsQueue.size() <= 0) {
            return;
        }

        OnEvent onEvent = eventsQueue.get(code);

        if (onEvent != null) {
            onEvent.exec(this);
        }
    }


    /**
     * Colors text and hint in the palette's primary color and draws a white background bordered in
     * the secondary color. The fragment must be attached because the white comes from the
     * activity's Ui.
     */
    public void editTextStyle(EditText editText) {
        editText.setTextColor(Memory.getColorPalette().getColorPrimary());
        editText.setHintTextColor(Memory.getColorPalette().getColorPrimary());
        CustomView.customViewBorder(editText, getActivityBase().getUi().color(R.color.white), Memory.getColorPalette().getColorSecondary());
    }

    /**
     * Same as editTextStyle except the border uses the primary color, for fields shown inside
     * dialogs.
     */
    public void editTextStyleDialog(EditText editText) {
        editText.setTextColor(Memory.getColorPalette().getColorPrimary());
        editText.setHintTextColor(Memory.getColorPalette().getColorPrimary());
        CustomView.customViewBorder(editText, getActivityBase().getUi().color(R.color.white), Memory.getColorPalette().getColorPrimary());
    }

    /**
     * Static form of editTextStyle for callers without a fragment; it uses the white60 background
     * instead of white.
     */
    public static void editTextStyleStatic(ActivityBase activityBase,  EditText editText) {
        editText.setTextColor(Memory.getColorPalette().getColorPrimary());
        editText.setHintTextColor(Memory.getColorPalette().getColorPrimary());
        CustomView.customViewBorder(editText,  activityBase.getUi().color(R.color.white60), Memory.getColorPalette().getColorSecondary());
    }

    /**
     * Static dialog variant: white60 background with a primary-colored border.
     */
    public static void editTextStyleStaticDialog(ActivityBase activityBase,  EditText editText) {
        editText.setTextColor(Memory.getColorPalette().getColorPrimary());
        editText.setHintTextColor(Memory.getColorPalette().getColorPrimary());
        CustomView.customViewBorder(editText,  activityBase.getUi().color(R.color.white60), Memory.getColorPalette().getColorPrimary());
    }

    /**
     * Any failure, including a missing or empty error body, an I/O error or malformed JSON, falls
     * back to a 400 with the connection message.
     */
    public ResponseError getRawError(Response response) {
        Gson gson = new Gson();

        ResponseError responseError = null;
        try {
            responseError = gson.fromJson(response.errorBody().string(), ResponseError.class);
        } catch (Exception ex) {
        }
        // Gson gives null for an empty body, as the catch leaves it for any other failure.
        if (responseError == null) {
            responseError = new ResponseError(400, getString(R.string.str_notice_message_connection));
        }

        return responseError;
    }

    /**
     * Shows a one-button alert with the given title and message. The accept button only dismisses,
     * and closing triggers nothing else.
     */
    public void showAppAlert(final String title, final String text) {
        DialogService dialogService = new DialogService(getActivityBase(), title, new DialogService.DialogServiceListener() {
            @Override
            public void onLoad(final Dialog dialog) {
                Button button = dialog.findViewById(R.id.accept);
                MainFragment.buttonSecondary(button, getUi());

                TextView message = dialog.findViewById(R.id.message);
                message.setText(text);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onClose() {

            }
        });

        dialogService.setCustomLayout(true);
        dialogService.setColorPalette(Memory.getColorPalette());
        dialogService.build(R.layout.custom_dialog_alert);
        dialogService.show();
    }

    /**
     * Fixed-notice alert whose HTML message highlights the forgot-password hint in color. Tapping
     * anywhere on the message, not only the highlighted words, passes the dialog to onEvent, while
     * the accept button only dismisses.
     */
    public void showAppAlertRecoveryMessage(final OnRecoveryMessage onEvent) {
        DialogService dialogService = new DialogService(getActivityBase(), getString(R.string.str_notice), new DialogService.DialogServiceListener() {
            @Override
            public void onLoad(final Dialog dialog) {
                Button button = dialog.findViewById(R.id.accept);
                MainFragment.buttonSecondary(button, getUi());

                TextView message = dialog.findViewById(R.id.message);
                message.setText(htmlToView("Detectamos que ya nos has visitado, favor de dar click en" +
                        " <font color=\"#47a3d8\">¿Olvidaste tu contraseña?</font>" +
                        " para completar tu registro."));

                if (onEvent != null) {
                    message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEvent.onRecover(dialog);
                        }
                    });
                }


                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onClose() {

            }
        });

        dialogService.setCustomLayout(true);
        dialogService.setColorPalette(Memory.getColorPalette());
        dialogService.build(R.layout.custom_dialog_recovery_alert);
        dialogService.show();
    }

    /**
     * Alert with an optional remote image. Both the image and the accept button, always labeled
     * "Ver Cuponera", run onClickImage and then dismiss. Closing the dialog also triggers the
     * activity's back navigation.
     */
    public void showAppAlertImage(final String title, final String text, final String imageSrc, final View.OnClickListener onClickImage) {
        DialogService dialogService = new DialogService(getActivityBase(), title, new DialogService.DialogServiceListener() {
            @Override
            public void onLoad(final Dialog dialog) {
                ImageView image = dialog.findViewById(R.id.image);
                Button button = dialog.findViewById(R.id.accept);


                TextView message = dialog.findViewById(R.id.message);
                message.setText(text);

                // The image is loaded and made clickable only when the source is non-empty and the
                // layout has an image view; otherwise only the button can run the callback.
                if (imageSrc != null && imageSrc.length() > 0 && image != null) {
                    // The signature is the current time, so every call gets a new Glide cache key
                    // and the image is fetched fresh rather than taken from cache.
                    Glide.with(getActivityBase())
                            .load(imageSrc)
                            .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                            .into(image);

                    if (onClickImage != null) {
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickImage.onClick(v);
                                dialog.dismiss();
                            }
                        });
                    }
                }

                button.setText("Ver Cuponera");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickImage != null) {
                            onClickImage.onClick(v);
                        }
                        dialog.dismiss();

                    }
                });

                buttonSecondary(button, getUi());
            }

            @Override
            public void onClose() {
                getActivityBase().onBackPressed();
            }
        });

        dialogService.setCustomLayout(true);
        dialogService.setColorPalette(Memory.getColorPalette());
        dialogService.build(R.layout.custom_dialog_alert_image);
        dialogService.show();
    }

    /**
     * The message comes from ErrorLng.translate for the HTTP status, error code and text, and the
     * title is always the notice string.
     */
    public void showAppAlertCustom(int codigoHttp, int codigoError, String texto) {
        ErrorLng error = new ErrorLng(codigoHttp, codigoError, texto);
        showAppAlert(getString(R.string.str_notice), error.translate());
    }

    /**
     * Primary text on a white background. Like the other button stylers, it does nothing unless
     * view is a Button and ui is non-null, although ui itself is never read.
     */
    public static void buttonPrimary(View view, Ui ui) {
        if (!(view instanceof Button) || ui == null) {
            return;
        }

        Button button = (Button) view;
        button.setTextColor(Memory.getColorPalette().getColorPrimary());
        CustomView.customView(button, Memory.getColorPalette().getColorWhite());
    }

    /**
     * Inverse of buttonPrimary: white text on a primary background.
     */
    public static void buttonSecondary(View view, Ui ui) {
        if (!(view instanceof Button) || ui == null) {
            return;
        }

        Button button = (Button) view;
        button.setTextColor(Memory.getColorPalette().getColorWhite());
        CustomView.customView(button, Memory.getColorPalette().getColorPrimary());
    }

    /**
     * Primary text on white with a primary border, passing 8 as the last argument to the bordered
     * helper.
     */
    public static void buttonThird(View view, Ui ui) {
        if (!(view instanceof Button) || ui == null) {
            return;
        }

        Button button = (Button) view;
        button.setTextColor(Memory.getColorPalette().getColorPrimary());
        CustomView.customViewBordered(button, Memory.getColorPalette().getColorWhite(), Memory.getColorPalette().getColorPrimary(), 8);
    }

    /**
     * Black text on the palette's white60 color.
     */
    public static void buttonWhite(View view, Ui ui) {
        if (!(view instanceof Button) || ui == null) {
            return;
        }

        Button button = (Button) view;
        button.setTextColor(Memory.getColorPalette().getColoBlack());
        CustomView.customView(button, Memory.getColorPalette().getColorWhite60());
    }

    /**
     * Only a TextView is required here, which includes Buttons. ui is ignored and may be null.
     */
    public static void textLink(View view, Ui ui) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        textView.setTextColor(Memory.getColorPalette().getColorWhite());
    }

    /**
     * Draws text as a QR code sized width by height, painting set modules in color and the rest in
     * backgroundColor. Returns null when encoding throws WriterException.
     */
    public Bitmap generateQRCode(String text, int color, int backgroundColor, int width, int height) {
        Bitmap bitmap = null;
        HashMap<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        hintMap.put(EncodeHintType.MARGIN, ~0);

        MultiFormatWriter qrWriter = new MultiFormatWriter();
        try {
            // The matrix's own sizes, not width and height, are used below, since the pixel array
            // and bitmap must match the matrix exactly.
            BitMatrix bitMatrix = qrWriter.encode(text, BarcodeFormat.QR_CODE, width, height);
            // Pixels are stored row-major, with row y starting at y times the matrix width. A 300
            // by 300 matrix needs 90000 ints, and pixel (5, 2) sits at index 605.
            int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
            for (int y = 0; y < bitMatrix.getHeight(); y++) {
                int offset = y * bitMatrix.getWidth();
                for (int x = 0; x < bitMatrix.getWidth(); x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? color : backgroundColor;
                }
            }
            bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(),
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(), bitMatrix.getHeight());
        } catch (WriterException e) {
            Log.e("qrWriter", e.getMessage());
        }
        return bitmap;
    }

    /**
     * Shares the bitmap at once when storage permission is held. Otherwise it asks for permission,
     * shares only if granted, and shows a toast on refusal.
     */
    public void shareImage(final Bitmap bitmap) {
        if (getActivityBase().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shareImageIntent(bitmap);
        }
        else {
            getActivityBase().requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnPermissionResult() {
                @Override
                public void onSuccess(List<Permission> list) {
                    shareImageIntent(bitmap);
                }

                @Override
                public void onFail(List<Permission> list) {
                    Toast.makeText(getActivityBase(), "No se puede compartir.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Every share inserts a new gallery entry titled "title" before opening the chooser. When the
     * insert fails nothing is shared and the user is told; a SecurityException's message is shown.
     */
    public void shareImageIntent(final Bitmap bitmap) {
        try {
            String image = MediaStore.Images.Media.insertImage(getActivityBase().getContentResolver(), bitmap, "title", null);
            if (image == null) {
                Toast.makeText(getActivityBase(), getString(R.string.str_error_cant_share), Toast.LENGTH_LONG).show();
                return;
            }
            Uri imageUri = Uri.parse(image);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(share, "Compartir QR"));
        } catch (SecurityException ex) {
            Toast.makeText(getActivityBase(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives a TextView a white background, gray text and a 3-pixel primary stroke. The eight radii
     * are x and y pairs for the four corners, all 8. Uses getActivity(), so the fragment must be
     * attached.
     */
    public void customViewBordered(TextView button) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        gd.setColor(getActivity().getResources().getColor(R.color.white));//background color
        button.setTextColor(getActivity().getResources().getColor(R.color.gray));//text color
        gd.setStroke(3, Memory.getColorPalette().getColorPrimary());
        button.setBackground(gd);
    }

    /**
     * serverVersion must not be null. Every "v" is stripped and the values are compared as decimal
     * numbers against the installed version name (BuildConfig's when it can't be read). For
     * example, with 1.12 installed "v1.13" yields false and "1.12" yields true. A non-numeric
     * server value yields false.
     */
    public boolean isValidVersion(String serverVersion) {
        // The build's version name is the fallback when the package manager can't find this
        // package.
        String installedVersion = BuildConfig.VERSION_NAME;
        try {
            installedVersion = getActivityBase().getPackageManager().getPackageInfo(getActivityBase().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
        }

        // An empty installed version skips the comparison and accepts any server version.
        if (!installedVersion.isEmpty()) {
            String serverVersionString = serverVersion.replace("v", "");
            String localVersion = installedVersion.replace("v", "");
            try {
                double serverVersionD = Double.parseDouble(serverVersionString);
                double localVersionD = Double.parseDouble(localVersion);
                Log.e("serverVersionD", "" + serverVersionD);
                Log.e("localVersionD", "" + localVersionD);
                // The negated test lets equal versions pass; only an installed version strictly
                // below the server's fails.
                if (!(localVersionD >= serverVersionD)) {
                    return false;
                }
            } catch (NumberFormatException ex) {
                return false;
            }
        }

        return true;
    }

    /**
     * Picks a square QR size from the screen height, where the first threshold the height does not
     * exceed wins. A 720-pixel height gives 320 by 320, 1080 gives 500 by 500, and 1920 or more
     * gives 700.
     */
    public int[] getWidthHeight() {
        int size = Util.getHeight(getActivityBase());
        int widthCalculate = 300;
        int heightCalculate = 300;

        if (size <= 480) {
            widthCalculate = 230;
            heightCalculate = 230;
        } else if (size <= 540) {
            widthCalculate = 260;
            heightCalculate = 260;
        } else if (size <= 720) {
            widthCalculate = 320;
            heightCalculate = 320;
        } else if (size <= 800) {
            widthCalculate = 350;
            heightCalculate = 350;
        } else if (size <= 960) {
            widthCalculate = 300;
            heightCalculate = 300;
        } else if (size <= 1080) {
            widthCalculate = 500;
            heightCalculate = 500;
        } else if (size <= 1280) {
            widthCalculate = 550;
            heightCalculate = 550;
        } else if (size >= 1920) {
            widthCalculate = 700;
            heightCalculate = 700;
        }

        return new int[]{widthCalculate, heightCalculate};
    }

    /**
     * Palette black for cards, or 0 (fully transparent) when reading the palette throws
     * NullPointerException.
     */
    public int getCardColor() {
        int color = 0;
        try {
            color = Memory.getColorPalette().getColoBlack();
        } catch (NullPointerException ne) {
            color = 0;
        }
        return color;
    }

    /**
     * Palette white for card backgrounds, with the same fallback to 0.
     */
    public int getCardColorBackground() {
        int color = 0;
        try {
            color = Memory.getColorPalette().getColorWhite();
        } catch (NullPointerException ne) {
            color = 0;
        }
        return color;
    }

    /**
     * Rebuilds the wheel assets stored in Memory under code 818 from the response's roulette list.
     * Each matching item's URL passes through Config.toHttps and goes to a slot chosen by caption
     * keyword. A later item for the same slot overwrites an earlier one.
     */
    public void parseRouletteData(VersionMembershipRewardResponse versionMembershipRewarResponse) {
        MLog.e("parseRouletteData", "ok");
        if (versionMembershipRewarResponse == null || versionMembershipRewarResponse.getData() == null) {
            return;
        }
        List<VersionMembershipRewardResponse.Roulette> roulettes = versionMembershipRewarResponse.getData().getRoulette();

        // Only a code that also has an entry put into Memory.getRuletas() is safe here. A code
        // without one makes the lookups below dereference null.
        String[] codigos = new String[]{"818"};

        RuletaObjeto ruletaObjeto = new RuletaObjeto("Ruleta");
        // The entry is replaced on every call, so URLs from a previous response never carry over.
        Memory.getRuletas().put("818", ruletaObjeto);
        // A program without wheel images keeps the fresh, empty entry.
        if (roulettes == null) {
            return;
        }

        for (int i = 0; i < codigos.length; i++){
            String codigo = codigos[i];
            for (VersionMembershipRewardResponse.Roulette roulette : roulettes){
                MLog.e("parseRoulettecode", roulette.getCode());
                // contentEquals needs equal characters, and a null code on either side skips the
                // item. Each matching item must have a non-null caption, which is logged and
                // lower-cased below.
                if (codigo != null && roulette.getCode() != null && codigo.contentEquals(roulette.getCode())) {
                    Log.e("parseRouletteDatacap", roulette.getCaption());
                    String fullUrl = Config.toHttps(roulette.getUrl());
                    // Keywords are checked in the order fondo, button, flecha, and anything else
                    // becomes the wheel image. For example, caption "Flecha Roja" lowers to
                    // "flecha roja" and goes to setFlecha, while a caption holding both fondo and
                    // flecha goes to setFondo.
                    if (roulette.getCaption().toLowerCase().contains("fondo")){
                        Memory.getRuletas().get(codigo).setFondo(fullUrl);
                    } else if (roulette.getCaption().toLowerCase().contains("button")) {
                        Memory.getRuletas().get(codigo).setBoton(fullUrl);
                    } else if (roulette.getCaption().toLowerCase().contains("flecha")){
                        Memory.getRuletas().get(codigo).setFlecha(fullUrl);
                    }else {
                        Memory.getRuletas().get(codigo).setRuleta(fullUrl);
                    }
                }
            }
        }
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace, leaving every other
     * character as is: "acme z5" gives "Acme Z5". Non-letters don't clear the flag, so "(abc"
     * gives "(Abc". Null or empty input is returned unchanged.
     */
    private String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Builds a readable device name from Build. When the model already starts with the
     * manufacturer (case-sensitive), only the capitalized model is returned; otherwise it is the
     * capitalized manufacturer plus the raw model, so "acme" and "Z5" give "Acme Z5".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException when none does.
     */
    public void openUrl(String url) {
        Intent campaignUriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivityBase().startActivity(campaignUriIntent);
    }

    /**
     * Uses compact mode on API 24 and later, where the one-argument fromHtml is deprecated, and
     * the legacy call before that.
     */
    public static Spanned htmlToView(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        }
        return Html.fromHtml(html);
    }

    /**
     * Marks every span from startSubstr up to and including the next endSubstr as clickable, each
     * tap showing the spanned text in a toast. For "ver {aqui} ya" with { and }, the start is 4,
     * the end search finds 9, endI is 10 and "{aqui}" is spanned. The +1 includes only the first
     * character of endSubstr, and each start must be followed by an endSubstr.
     */
    private SpannableStringBuilder addClickablePart(String str, final String startSubstr, String endSubstr) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        int startI = str.indexOf(startSubstr);
        int endI = 0;
        while(startI != -1) {
            endI = str.indexOf(endSubstr, startI) + 1;
            final String clickString = str.substring(startI, endI);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Toast.makeText(getView().getContext(), clickString, Toast.LENGTH_SHORT).show();
                }
            };
            ssb.setSpan(clickableSpan, startI, endI, 0);
            // Searching again from endI moves past the span just made, so the loop ends once no
            // start remains.
            startI = str.indexOf(startSubstr, endI);
        }
        return ssb;
    }
}
