/*
 * Drives the home screen of the main activity. onViewReady wires the top-bar icons and menu tiles
 * to other screens, checks the installed version against the one in the login data, and fetches
 * the membership number again when it is missing. startGalery turns the cached banner list in
 * Memory into pages of a ViewPager with a dot indicator and maps each page back to its banner by
 * index for clicks. It also runs a self-rescheduling handler task that advances the pages every
 * four seconds until a banner is tapped. startGalery2 and startGalery3 build the same pager from
 * the cached banner lists with a rotated start order and no auto-scroll. Memory is the shared
 * state: these methods read and write the login data, the banner caches and the stored banner
 * position.
 */
package com.elranix.app.Module.Principal.Fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Inicio.Model.SlideImage;
import com.elranix.app.Module.Inicio.Services.Response.AltBannerResponse;
import com.elranix.app.Module.Inicio.Services.Response.Banner2Response;
import com.elranix.app.Module.Perfil.PerfilActivity;
import com.elranix.app.Module.Perfil.Services.Response.MembershipResponse;
import com.elranix.app.Module.Principal.VirtualCardActivity;
import com.elranix.app.R;
import com.elranix.app.Util.CustomPagerAdapter;
import com.mno.init.Core.Object.MLog;
import com.mno.init.Core.View.Helper.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment shown in the fragmentPrincipal container; the last instance whose onViewReady ran is
 * published through the static singleton.
 */
public class InicioPrincipalFragment extends MainFragment {

    /**
     * Set to this in onViewReady so other code can reach the current home fragment; it stays null
     * until then, and nothing in this class clears it.
     */
    private static InicioPrincipalFragment singleton;

    private ImageView notification;
    /**
     * Bitmaps appended by addImage in insertion order; getImages hands out this same list, so
     * callers see later additions and can change it.
     */
    private ArrayList<Bitmap> images = new ArrayList<>();
    /**
     * Pages of the banner pager, rebuilt by each startGalery variant; click handlers read it by
     * page position, so it must stay in the order given to the adapter.
     */
    private ArrayList<SlideImage> list;
    /**
     * Set in onViewReady from the hosting activity; only the banner click handler in startGalery
     * reads it, to open the contact form.
     */
    private MainActivity mainActivity;
    private RelativeLayout rlAppBar1, rlAppBar2, menu_historial, menu_ruleta, menu_tarjeta, menu_cupones, menu_reservar, menu_perfil;
    /**
     * Gates the auto-scroll loop: startGalery sets it true, a banner tap sets it false, and the
     * pending autoScroll task stops rescheduling once it reads false.
     */
    private boolean autoSlide = false;
    /**
     * Filled by startGalery from the banner whose title matches a fixed text; the menu_perfil tile
     * ignores taps while it is null.
     */
    private Banner2Response.Data refererUser = null; //Banner de puntos por referir


    /**
     * Only records the container id and the layout; views are looked up later, in onViewReady.
     */
    public InicioPrincipalFragment() {
        setViewId(R.id.fragmentPrincipal);
        setLayoutView(R.layout.principal_fragment_inicio);
    }

    public static InicioPrincipalFragment getSingleton() {
        return singleton;
    }

    public static void setSingleton(InicioPrincipalFragment singleton) {
        InicioPrincipalFragment.singleton = singleton;
    }

    public ArrayList<Bitmap> getImages() {
        return images;
    }

    public void addImage(Bitmap image) {
        this.images.add(image);
    }

    /**
     * Valida la version instalada contra la version requerida del APP
     * Return True si la instalada es mayor o igual, False si es menor o no se puede leer
     */
    public boolean validAppVersion(String currentVersion, String appVersion) {
        // Every 'v' is removed from both strings, and they are parsed as decimal numbers and
        // compared. For example 'v2.5' against '2.4' gives 2.5 >= 2.4, so true. A null value, or
        // one that doesn't parse such as '2.5.1', leaves valid false, which onViewReady treats as
        // outdated.
        boolean valid = false;
        if (currentVersion != null && appVersion != null) {
            currentVersion = currentVersion.replace("v", "");
            appVersion = appVersion.replace("v", "");
            try {
                double version = Double.parseDouble(currentVersion);
                double minVersion = Double.parseDouble(appVersion);
                valid = version >= minVersion;
                MLog.e("ver01", version + "");
                MLog.e("ver02", minVersion + "");
            } catch (NumberFormatException e) {

            }
        }
        return valid;
    }

    @Override
    public void onViewReady() {
        // Registers the 'cards' progress widget that consultaCard later shows and dismisses by
        // that key, so it has to exist before consultaCard runs at the end of this method.
        getActivityBase().getProgress().addWidget("cards", "", getString(R.string.str_loading));
        // The handler must be set before startGalery, because its success path clears the
        // handler's queue and its autoScroll posts to it.
        setHandler(new Handler());
        setSingleton(this);

        // Banners are built from whatever Memory.getBanner2 already holds; nothing in this method
        // fetches them.
        startGalery();
        mainActivity = (MainActivity) getActivityBase();
        mainActivity.changeStatusColorPalette(Memory.getColorPalette().getColorPrimary());


        Log.e("versionName", getActivityBase().getVersionName());
        Log.e("versionApp", Memory.getLogin().getData().getVersion().getAppVersion() + "");


        // When the check fails, including when either version is missing or unreadable, the update
        // dialog opens; the rest of the setup below still runs.
        if (!validAppVersion(getActivityBase().getVersionName(), Memory.getLogin().getData().getVersion().getAppVersion())) {
            actualizaApp();
        }

        // The notification and profile icons are looked up through the activity's UI rather than
        // this fragment's, then made visible.
        notification = getActivityBase().getUi().getImageView(R.id.notification);
        notification.setVisibility(View.VISIBLE);
        ImageView profile = getActivityBase().getUi().getImageView(R.id.profile);
        profile.setVisibility(View.VISIBLE);
        menu_historial = getUi().getRelativeLayout(R.id.menu_historial);
        menu_ruleta = getUi().getRelativeLayout(R.id.menu_ruleta);
        menu_perfil = getUi().getRelativeLayout(R.id.menu_perfil);
        menu_tarjeta = getUi().getRelativeLayout(R.id.menu_tarjeta);
        menu_cupones = getUi().getRelativeLayout(R.id.menu_cupones);
        menu_reservar = getUi().getRelativeLayout(R.id.menu_reservar);

        Memory.setBrandId(Config.BRAND_ID);

        notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new NotificacionPrincipalFragment().transaction(getSelf(), true);
            }
        });


        menu_reservar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed URL template whose pipe-delimited tokens are filled from the login data
                // below before the URL is opened.
                String bannerUrl = "https://reservas.example/reservar/?cliente_nombre=|nombre|&cliente_apellido=|apellido|&cliente_telefono=|telefono|&cliente_email=|email|&cliente_membresia_referencia=|tarjeta|&blade_version=clubmembers&user_language=es";

                MLog.e("bannerUrl", bannerUrl + "");

                // Placeholders are replaced with the logged-in user's values, URL-encoded. A null
                // value, such as the membership number while the consultaCard call at the end of
                // onViewReady is pending or after it failed, is left empty.
                bannerUrl = bannerUrl
                        .replace("|tarjeta|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMembership().getMembershipNumber(), "")))
                        .replace("|tarjeta|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMembership().getMembershipNumber(), "")))
                        .replace("|nombre|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMember().getFirstName(), "")))
                        .replace("|apellido|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMember().getLastNamePaternal(), "")))
                        .replace("|email|", Uri.encode(Objects.toString(Memory.getLogin().getData().getUser().getEmail(), "")))
                        .replace("|telefono|", Uri.encode(Objects.toString(Memory.getLogin().getData().getUser().getPhoneNumber(), "")))
                        .replace("|referente|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMembership().getReferralNumber(), "")));

                // ACTION_VIEW lets the system choose the app that handles the finished URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerUrl));
                getActivityBase().startActivity(intent);
            }
        });


        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profile as its own activity rather than through a fragment transaction
                // like the menu screens.
                new PerfilActivity().startOf(getActivityBase());
            }
        });

        // Opens the detail screen for the referral banner that startGalery picked up; until that
        // banner is found, or if no banner has that title, the tile does nothing.
        menu_perfil.setOnClickListener(v -> {
            if (refererUser != null) {
                SlideDetallePrincipalFragment slideDetail = new SlideDetallePrincipalFragment();
                slideDetail.setBannerV2(refererUser);
                slideDetail.transaction(getSelf(), true);
            }
        });


        menu_ruleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RuletaPrincipalFragment().transaction(getSelf(), true);
            }
        });

        menu_tarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VirtualCardActivity().startOf(getActivityBase());
            }
        });

        menu_historial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HistorialPrincipalFragment().transaction(getSelf(), true);
            }
        });

        menu_cupones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CuponPrincipalFragment().transaction(getSelf(), true);
            }
        });

        //Si el numero de membresia viene vacio, consultarlo de nuevo
        if (Memory.getLogin().getData().getMembership().getMembershipNumber() == null) {
            // The result is written into the shared login data, which the booking tile and banner
            // URLs read at tap time, so taps made before the response arrives still send an empty
            // membership number.
            consultaCard(Memory.getLogin().getData().getMember().getMemberId());
        }


    }


    /**
     * Rebuilds the pager from the cached banner list inside doWork. It first clears any pending
     * auto-scroll task so that repeated calls don't run two loops, and it starts a new loop only
     * when at least one page exists.
     */
    public void startGalery() {

        // Set before the pager is rebuilt so that a tap which stopped an earlier loop doesn't keep
        // the new loop from running.
        autoSlide = true;
        doWork(new OnSetData() {
            @Override
            public void onSuccess() {
                // Drops every pending callback and message on the shared handler, including an
                // earlier autoScroll task.
                getHandler().removeCallbacksAndMessages(null);

                // The pager and its indicator are looked up on each success, so both views must
                // exist in this fragment's layout by then.
                final ViewPager mPager = (ViewPager) getUi().getItemView(R.id.images);
                final CirclePageIndicator mIndicator = (CirclePageIndicator) getUi().getItemView(R.id.pager);
                list = new ArrayList<>();
                List<Banner2Response.Data> slides = null;
                if (Memory.getBanner2() != null && Memory.getBanner2().getData() != null) {
                    slides = Memory.getBanner2().getData();

                    // index counts every entry, null and inactive ones included, so a page's id is
                    // its position in Memory's full banner list. For example, with A active, B
                    // inactive and C active, the pages are A with id 0 and C with id 2.
                    int index=0;
                    if (slides != null && slides.size()>0) {
                        for(Banner2Response.Data slide : slides) {
                            Log.e("record_title", slide != null ? slide.getTitle() + "" : "");
                            // The match is exact and case-sensitive; a later banner with the same
                            // title replaces an earlier one.
                            if(slide != null && "Puntos por referir o ser referido".equals(slide.getTitle())) {
                                refererUser = slide;
                            }
                            // Inactive and null entries get no page but still advance the index.
                            if (slide != null && slide.getIsActive()) list.add(new SlideImage(index, slide.getTitle(), Config.toHttps(slide.getUrl())));
                            ++index;
                        }
                    }
                }

                // With no active banners, no adapter is set here and no scroll loop starts.
                if (list != null && list.size() > 0) {

                    mPager.setAdapter(new CustomPagerAdapter(getActivityBase(), list, new CustomPagerAdapter.OnClickPage() {
                        @Override
                        public void onClick(View view, int position) {
                            // Any tap stops auto-scroll for this pager; the next autoScroll run
                            // reads false and does not post again.
                            autoSlide = false;
                            // The tapped page position is kept in Memory so that a later rebuild
                            // reopens the pager on the same page.
                            Memory.setBannerPosition(position);
                            SlideImage slideImage = list.get(position);
                            Banner2Response.Data item = null;
                            try {
                                // Maps the page back to its banner through the stored full-list
                                // index; if the lookup throws, item stays null and the tap does
                                // nothing.
                                item = Memory.getBanner2().getData().get(slideImage.getId());
                            }catch (Exception e) {}

                            if (item != null) {
                                // A banner whose promotional id equals 258 opens the contact form
                                // and reports success or failure in an alert. Otherwise, a banner
                                // with a clickable URL and no alternate description opens that URL
                                // after token substitution. Any other banner opens its detail
                                // screen.
                                if (item.getPromotionalBannerID() == 258) {
                                    mainActivity.showContact(getActivityBase(), new OnSetData() {
                                        @Override
                                        public void onSuccess() {
                                            showAppAlert(getString(R.string.str_all_done), getString(R.string.str_support_message_send));
                                        }

                                        @Override
                                        public void onFail() {
                                            showAppAlert(getString(R.string.str_all_done), getString(R.string.str_error1));
                                        }
                                    });
                                } else if (item.getClickableBanner() != null && (item.getClickableBanner() == null || item.getDescriptionAlt() == null)) {
                                    String bannerUrl = item.getClickableBanner();
                                    MLog.e("bannerUrl", bannerUrl + "");

                                    // Same substitution as the booking tile: each token becomes
                                    // the URL-encoded login value, null values become empty, and
                                    // tokens that are absent leave the URL unchanged.
                                    bannerUrl = bannerUrl
                                            .replace("|tarjeta|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMembership().getMembershipNumber(), "")))
                                            .replace("|tarjeta|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMembership().getMembershipNumber(), "")))
                                            .replace("|nombre|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMember().getFirstName(), "")))
                                            .replace("|apellido|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMember().getLastNamePaternal(), "")))
                                            .replace("|email|", Uri.encode(Objects.toString(Memory.getLogin().getData().getUser().getEmail(), "")))
                                            .replace("|telefono|", Uri.encode(Objects.toString(Memory.getLogin().getData().getUser().getPhoneNumber(), "")))
                                            .replace("|referente|", Uri.encode(Objects.toString(Memory.getLogin().getData().getMembership().getReferralNumber(), "")));

                                    openUrl(bannerUrl);
                                } else {
                                    SlideDetallePrincipalFragment slideDetail = new SlideDetallePrincipalFragment();
                                    slideDetail.setBannerV2(item);
                                    slideDetail.transaction(getSelf(), true);
                                }
                            }
                        }
                    }));
                    mIndicator.setViewPager(mPager);


                    // Position 0 is already the pager's first page, so only a non-zero stored
                    // position triggers the animated jump.
                    if (Memory.getBannerPosition() != 0)
                        mPager.setCurrentItem(Memory.getBannerPosition(), true);

                    // Starts the four-second loop with the page count captured now; the count is
                    // not updated if list changes later.
                    autoScroll(mIndicator, mPager, list.size());
                }

            }

            @Override
            public void onFail() {
                Toast.makeText(getActivityBase(), getString(R.string.str_gameerror), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Posts one task four seconds out that moves the pager forward one page, wrapping at the end,
     * and then posts itself again while autoSlide stays true. With 3 pages and page 2 showing,
     * next is 3, which exceeds 2 and becomes 0. A null view or a size of zero or less posts
     * nothing.
     */
    public void autoScroll(final CirclePageIndicator mIndicator, final ViewPager mPager, final int size) {
        int delay = 4000;
        if (mIndicator != null && mPager != null && size > 0) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Read when the task runs, not when it was posted, so a tap during the wait
                    // ends the loop at the next run.
                    if (autoSlide) {
                        int nextItem = mPager.getCurrentItem() + 1;
                        if (nextItem > (size - 1)) nextItem = 0;
                        mPager.setCurrentItem(nextItem, true);
                        autoScroll(mIndicator, mPager, size);
                    }

                }
            }, delay);
        }
    }


    /**
     * Builds the same kind of pager as startGalery, but rotates the page order by the stored
     * banner position and advances that position once per call, so each call leads with a
     * different banner. It does no auto-scrolling and leaves refererUser unchanged.
     */
    public void startGalery2() {

        doWork(new OnSetData() {
            @Override
            public void onSuccess() {
                final ViewPager mPager = (ViewPager) getUi().getItemView(R.id.images);
                CirclePageIndicator mIndicator = ((CirclePageIndicator) getUi().getItemView(R.id.pager));
                list = new ArrayList<SlideImage>();
                List<Banner2Response.Data> slides = null;

                if (Memory.getBanner2() != null && Memory.getBanner2().getData() != null) {
                    slides = Memory.getBanner2().getData();

                    if (slides != null && slides.size()>0) {
                        // As in startGalery, ids are indexes into the full banner list, so clicks
                        // can still find their banner after the rotation.
                        int index=0;
                        for(Banner2Response.Data slide : slides) {
                            if (slide != null && slide.getIsActive()) list.add(new SlideImage(index, slide.getTitle(), Config.toHttps(slide.getUrl())));
                            ++index;
                        }
                    }
                }

                try{
                    // Rotates the list to start at the stored position, then advances that
                    // position so the next build leads with the following banner. For example,
                    // with 3 items and position 1 the order is [1, 2, 0] and the stored position
                    // becomes 2. A position equal to or past the list size starts the order at 0.
                    if (Memory.getBanner2() != null && Memory.getBannerPosition() < Memory.getBanner2().getData().size()) {
                        // Rotation indexes into the page list, but the stored position is compared
                        // with the full banner list above; once it reaches that size, the else
                        // branch resets it to 0 instead of advancing it.
                        ArrayList<SlideImage> random = new ArrayList<>();
                        int listCount = list.size();
                        int currentItem = Memory.getBannerPosition();

                        // The listCount guard means an empty page list is never indexed; with zero
                        // pages the loop below does not run at all.
                        if (listCount > 0 && currentItem >= listCount) currentItem = 0;


                        for (int i = 0; i < listCount; i++) {
                            random.add(list.get(currentItem));
                            ++currentItem;

                            if (currentItem > listCount - 1)
                                currentItem = 0;
                        }
                        list = random;
                        // Advances the stored value, not the rotated start, so a position that was
                        // clamped to 0 above is still stored as its old value plus one.
                        Memory.setBannerPosition(Memory.getBannerPosition() + 1);

                    } else {
                        Memory.setBannerPosition(0);
                    }
                }catch (IndexOutOfBoundsException e) {}

                if (list != null && list.size() > 0) {
                    mPager.setAdapter(new CustomPagerAdapter(getActivityBase(), list, new CustomPagerAdapter.OnClickPage() {
                        @Override
                        public void onClick(View view, int position) {
                            SlideImage slideImage = list.get(position);

                            Banner2Response.Data item = null;
                            try {
                                item = Memory.getBanner2().getData().get(slideImage.getId());
                            }catch (Exception e) {}

                            if (item != null) {
                                // Without a clickable URL the banner opens its detail screen. With
                                // one, the URL is opened as it is, without the token substitution
                                // or the contact-form case of startGalery.
                                if(item.getClickableBanner() == null){
                                    SlideDetallePrincipalFragment slideDetail = new SlideDetallePrincipalFragment();

                                    slideDetail.setBannerV2(item);
                                    slideDetail.transaction(getSelf(), true);
                                }
                                else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(item.getClickableBanner()));
                                    getActivityBase().startActivity(intent);
                                }

                            }
                        }
                    }));
                    mIndicator.setViewPager(mPager);
                }

            }

            @Override
            public void onFail() {
                Toast.makeText(getActivityBase(), getString(R.string.str_gameerror), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Works like startGalery2 but reads the alternate banner cache. Pages use each banner's media
     * URL, the same rotation and position advance apply, and the adapter is set even when no page
     * was built.
     */
    public void startGalery3() {

        doWork(new OnSetData() {
            @Override
            public void onSuccess() {
                final ViewPager mPager = (ViewPager) getUi().getItemView(R.id.images);
                CirclePageIndicator mIndicator = ((CirclePageIndicator) getUi().getItemView(R.id.pager));
                list = new ArrayList<SlideImage>();
                List<AltBannerResponse.Banner> slides = null;

                if (Memory.getAltBanner() != null)
                    slides = Memory.getAltBanner().getData().getBanner();

                if (slides != null && slides.size() > 0) {
                    int index = 0;
                    for (AltBannerResponse.Banner slide : slides) {
                        if (slide != null && slide.getIsActive()) {
                            list.add(new SlideImage(index, slide.getTitle(), Config.toHttps(slide.getMedia().getUrl())));
                        }
                        ++index;
                    }
                }

                try{
                    // Here the bound is the number of alternate banners, again counting inactive
                    // ones.
                    if (slides != null && Memory.getBannerPosition() < slides.size()) {
                        ArrayList<SlideImage> random = new ArrayList<>();
                        int listCount = list.size();
                        int currentItem = Memory.getBannerPosition();

                        if (listCount > 0 && currentItem >= listCount) currentItem = 0;


                        for (int i = 0; i < listCount; i++) {
                            random.add(list.get(currentItem));
                            ++currentItem;

                            if (currentItem > listCount - 1)
                                currentItem = 0;
                        }
                        list = random;
                        Memory.setBannerPosition(Memory.getBannerPosition() + 1);

                    } else {
                        Memory.setBannerPosition(0);
                    }
                }catch (IndexOutOfBoundsException e) {}

                mPager.setAdapter(new CustomPagerAdapter(getActivityBase(), list, new CustomPagerAdapter.OnClickPage() {
                    @Override
                    public void onClick(View view, int position) {

                        // A tap is handled only while the cache still holds banners; the page id
                        // then maps back into that list.
                        if (Memory.getAltBanner() != null && Memory.getAltBanner().getData() != null && Memory.getAltBanner().getData().getBanner().size() > 0) {
                            SlideImage slideImage = list.get(position);
                            AltBannerResponse.Banner banner = null;
                            try {
                                banner = Memory.getAltBanner().getData().getBanner().get(slideImage.getId());
                            }catch (Exception e){}

                            AltBannerResponse.AltBanner altBanner = null;
                            try {
                                altBanner = Memory.getAltBanner().getData().getAltBanner().get(0);
                            }catch (Exception e){}

                            // A found banner opens a new detail screen.
                            if (banner != null) {
                                SlideDetallePrincipalFragment slideDetail = new SlideDetallePrincipalFragment();
                                slideDetail.transaction(getSelf(), true);
                            }
                        }
                    }
                }));
                mIndicator.setViewPager(mPager);
            }

            @Override
            public void onFail() {
                Toast.makeText(getActivityBase(), getString(R.string.str_gameerror), Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Opens the roulette screen, the same target as the menu_ruleta tile.
     */
    public void getLevel2() {
        new RuletaPrincipalFragment().transaction(getSelf(), true);
    }


    /**
     * Fetches the member's membership with the stored bearer token and writes only the membership
     * number back into the shared login data, which the booking tile and banner links read when
     * tapped. The 'cards' progress widget registered in onViewReady is shown before the call and
     * dismissed on every outcome.
     */
    public void consultaCard(int memberId) {
        Log.e("okhttp", "card");
        ElranixWS service = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().showWidget("cards");
        service.membership(Memory.getToken().getBearerToken(), memberId).enqueue(new Callback<MembershipResponse>() {
            @Override
            public void onResponse(Call<MembershipResponse> call, Response<MembershipResponse> response) {
                getActivityBase().getProgress().dismissWidget("cards");
                // A response that passes isValidResponse can still carry a non-success status code
                // in its body, so both are checked. When isValidResponse fails, the alert shows
                // the error message read from the raw error body.
                if (((MainActivity) getActivityBase()).isValidResponse(response)) {
                    MembershipResponse membershipResponse = response.body();

                    if (membershipResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        Memory.getLogin().getData().getMembership().setMembershipNumber(membershipResponse.getData().getMembership().getMembershipNumber());

                    } else {
                        showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                    }

                } else {
                    ResponseError err = getRawError(response);
                    showAppAlert(getString(R.string.str_notice), err.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<MembershipResponse> call, Throwable t) {
                getActivityBase().getProgress().dismissWidget("cards");
                // A failed call only hides the progress widget; no alert is shown, and the
                // membership number keeps its previous value.
                call.cancel();
            }
        });
    }


    /**
     * Shows a two-button dialog under the 'actualiza' key. Accept opens the store listing for this
     * app's package, cancel only closes the dialog, and the home screen stays usable either way.
     */
    public void actualizaApp() {
        getActivityBase().getDialog().addWidget("actualiza", "New version available", "New version available, update version", getString(R.string.str_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivityBase().getDialog().dismissWidget("actualiza");
                final String appPackageName = getActivityBase().getPackageName();

                try {
                    // The market scheme opens an installed store app; when no app handles it, the
                    // ActivityNotFoundException branch opens the Google Play web page for the same
                    // package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        }, getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivityBase().getDialog().dismissWidget("actualiza");
            }
        });
        getActivityBase().getDialog().showWidget("actualiza");
    }

    /**
     * Returns true for every back press, whatever the screen state.
     */
    @Override
    public boolean onBack() {
        return true;
    }

}
