/*
 * Keeps the app's shared REST clients and the session alive for the screens built on this
 * activity. On first creation it builds three Retrofit service proxies into static fields, which
 * any code can read through the static getters. On each resume it registers itself with App and,
 * if the initGPS flag is set, takes a single GPS fix into Memory. When a token is held, it also
 * re-arms a Handler loop: getToken fetches a client-credentials token and refershToken schedules
 * the next fetch just before it expires, and onPause cancels whatever is pending. The drawer menu,
 * the contact and store dialogs (whose views carry their targets in their tags), support requests
 * and small private text files are handled here too.
 */
package com.elranix.app.Config.Main;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elranix.app.App;
import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.Adapters.MenuAdapter;
import com.elranix.app.Config.Main.Model.Menu;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixAuthWS;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Services.Response.AuthTokenResponse;
import com.elranix.app.Module.Principal.Fragments.CuponPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.HistorialPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.InicioPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.VirtualCardPrincipalFragment;
import com.elranix.app.Module.Principal.Services.Request.SupportRequest;
import com.elranix.app.Module.Principal.Services.Response.SupportResponse;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.DialogService;
import com.mno.init.Core.Interface.OnPermissionResult;
import com.mno.init.Core.Module.ActivityBase;
import com.mno.init.Core.Object.Permission;
import com.mno.init.Core.View.BaseRecyclerAdapter;
import com.mno.init.Core.View.Ui;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds on ActivityBase, whose inherited helpers (getUi, getProgress, getDialog, getDrawer,
 * getSelf, requestPermission, hasPermission) drive the widgets, permissions and drawer used below.
 */
public class MainActivity extends ActivityBase
{
    /*----------------------------------------------------------------------------------------------
    *       Constants
    *-----------------------------------------------------------------------------------------------*/
    public static final int     HTTP_SUCCESS = 200;

    /*----------------------------------------------------------------------------------------------
    *       Variables
    *-----------------------------------------------------------------------------------------------*/

    private static ElranixWS  defaultServiceInstance;
    /**
     * Like defaultServiceInstance above, this is static, so every MainActivity instance shares one
     * proxy; onCreate fills all three fields together the first time defaultServiceInstance is
     * still null.
     */
    private static ElranixWS defaultTestInstance;
    /**
     * The token endpoint proxy; getToken reads it through getElranixAuthWS, so
     * elranixAuthRetrofitInit must have run before any token request.
     */
    private static ElranixAuthWS elranixAuthWS;

    /*----------------------------------------------------------------------------------------------
    *       Members
    *-----------------------------------------------------------------------------------------------*/

    public static ElranixWS getDefaultTestInstance() {
        // Returns null until defaultRetrofitTestInit has run on some MainActivity.
        return defaultTestInstance;
    }

    public static void setDefaultTestInstance(ElranixWS defaultTestInstance) {
        // Public setter, so any caller can replace the shared test proxy; every later read through
        // the getter then sees the replacement.
        MainActivity.defaultTestInstance = defaultTestInstance;
    }

    public static ElranixWS getDefaultServiceInstance() {
        // sendContact reads this proxy, and onCreate uses its null state as the sign that none of
        // the three clients exist yet.
        return defaultServiceInstance;
    }

    public static void setDefaultServiceInstance(ElranixWS defaultServiceInstance) {
        // Replacing this proxy with a non-null value also stops onCreate from building any of the
        // three clients.
        MainActivity.defaultServiceInstance = defaultServiceInstance;
    }


    public static ElranixAuthWS getElranixAuthWS()
    {
        // getToken calls token() on this value directly, so it must be non-null by then.
        return elranixAuthWS;
    }

    public static void setElranixAuthWS(ElranixAuthWS elranixAuthWS)
    {
        // Static like the others, so one auth proxy is shared by every instance.
        MainActivity.elranixAuthWS = elranixAuthWS;
    }

    /*----------------------------------------------------------------------------------------------
    *       Overrides
    *-----------------------------------------------------------------------------------------------*/

    @Override public void onCreate(Bundle savedInstanceState)
    {
        // The base class is set up first because everything below relies on its inherited helpers.
        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the looper of the thread running onCreate, so refresh
        // callbacks later run on that same thread.
        handler = new Handler();

        // Only the default proxy is checked, but all three are built together here, so a second
        // activity instance reuses the clients the first one built.
        if(getDefaultServiceInstance() == null)
        {
            defaultRetrofitInit();
            elranixAuthRetrofitInit();
            defaultRetrofitTestInit();
        }

        // Registers the GPS progress and dialog widgets under their keys before onResume can call
        // startGeoLocation, which may show them.
        initDialogGeoLocation();
    }

    /**
     * Holds the pending token-refresh callback; onPause clears it and onResume re-arms it.
     */
    private Handler handler;

    /**
     * Schedules the next getToken from the stored token's lifetime and the time elapsed since it
     * arrived, with a 30 margin subtracted. getToken's success path calls this again, which keeps
     * the loop going.
     */
    private void refershToken()
    {
        // With no token in Memory nothing is scheduled, so the loop starts only after some
        // getToken call has stored one.
        if(Memory.getToken() != null)
        {

            long tokenExpiration = Memory.getToken().getExpiresIn();
            // Elapsed milliseconds since getToken recorded the token's arrival in
            // Memory.setStartToken.
            long elapseTime = System.currentTimeMillis() - Memory.getStartToken();

            // Worked example: expiresIn 60000 and elapsed 10000 give 60000 - 10000 - 30 = 49970,
            // which postDelayed treats as milliseconds.
            long refresh = tokenExpiration - elapseTime - 30;

            // Delays of 15 or more are posted. Anything smaller, including negative results for a
            // token already past its lifetime, falls to the immediate fetch below.
            if(refresh >= 15)
            {

                handler.postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        getToken();
                    }
                }, refresh);
            }
            else
            {
                // Fetches at once. A successful reply stores a fresh start time, so the next pass
                // computes a positive delay again.
                getToken();
            }
        }
    }

    @Override public void onResume()
    {
        super.onResume();
        // Records this activity as App's current one each time it comes to the foreground.
        App.setCurrentActivity(this);

        // initGPS starts false, and this class only ever sets it to false (the dialog's No button
        // and a refused permission). Geolocation therefore restarts on resume only after other
        // code sets it to true.
        if(initGPS)
            startGeoLocation();

        // Re-arms the refresh that onPause cancelled, using the real elapsed time, so a long pause
        // leads to an immediate fetch.
        refershToken();
    }

    @Override public void onPause()
    {
        super.onPause();
        // Passing null removes every pending runnable and message on this handler, so no token
        // fetch fires while the activity is paused.
        handler.removeCallbacksAndMessages(null);
    }

    /*----------------------------------------------------------------------------------------------
    *       Methods
    *-----------------------------------------------------------------------------------------------*/

    public void changeStatusColor(int color)
    {
        // setStatusBarColor exists from API 21 (Lollipop), so older devices return without change.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return;
        }
        // color is a resource id, resolved to a color value through getUi().color.
        getWindow().setStatusBarColor(getUi().color(color));
    }

    public void changeStatusColorPalette(int palette)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return;
        }
        // Unlike changeStatusColor, palette is already a color value and is applied as is.
        getWindow().setStatusBarColor(palette);
    }

    /*----------------------------------------------------------------------------------------------
    *       Rest
    *-----------------------------------------------------------------------------------------------*/

    public void defaultRetrofitInit()
    {
        // Each of the three init methods builds its own OkHttpClient and interceptor with
        // identical settings; only the base URL and service interface differ.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, with no headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Connect, write and read each get 300 seconds, so a stalled request can keep its callback
        // waiting up to that long per phase.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        // Gson turns JSON bodies into the response classes, and create() returns a proxy whose
        // ElranixWS methods produce Retrofit Calls.
        setDefaultServiceInstance(new Retrofit.Builder()
                .baseUrl("https://apiv1.rewards.example/")
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ElranixWS.class));

    }


    /* Elranix API test instance */
    public void defaultRetrofitTestInit()
    {
        // Same logging level and timeouts as defaultRetrofitInit; the result goes to the test
        // field instead.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        // The proxy has the same ElranixWS interface as the default one, so callers can swap one
        // for the other.
        setDefaultTestInstance(new Retrofit.Builder()
                .baseUrl("http://api-test.rewards.example/")
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ElranixWS.class));

    }

    //Elranix AUTH API - Access RESTFUL Service
    public void elranixAuthRetrofitInit()
    {
        // Configured like the other two clients but creates the ElranixAuthWS proxy that getToken
        // uses.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();

        setElranixAuthWS(new Retrofit.Builder()
                .baseUrl("https://auth.rewards.example/")
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ElranixAuthWS.class));

    }

    /*------------------------------------------------------------------------------------------------------------------------
     * VALIDATE RESPONSE
     -------------------------------------------------------------------------------------------------------------------------*/
    public boolean isValidResponse(Response response)
    {
        // isSuccessful covers HTTP codes 200 to 299. A 204 with no body still returns false,
        // because the body must also be non-null; a 404 fails the second test.
        if((response != null) && (response.isSuccessful()) && (response.body() != null))
        {
            return true;
        }

        return false;
    }

    /*----------------------------------------------------------------------------------------------
    *       GEOLOCATION & MAIN MENU
    *-----------------------------------------------------------------------------------------------*/

    public void initDialogGeoLocation()
    {
        // Registers the progress widget under the key runGeoLocation; onLocationUpdated dismisses
        // it by the same key.
        getProgress().addWidget("runGeoLocation", "Cargando", "Leyendo GPS.");
        // Registers the gpsActivar dialog, which runGeoLocation shows when location services are
        // off.
        getDialog().addWidget("gpsActivar", "Alert", getString(R.string.str_gps_disabled), "Yes", new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                getDialog().dismissWidget("gpsActivar");
                // Opens the system location settings. Returning later triggers onResume, which
                // tries geolocation again while initGPS is still true.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }, "No", new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                // Clearing the flag stops onResume from retrying and showing this dialog again on
                // every return.
                initGPS = false;
                getDialog().dismissWidget("gpsActivar");
            }
        });
    }

    public boolean initGPS = false;

    public void startGeoLocation()
    {
        // All four permissions are checked together; a missing grant leads to a request for the
        // whole array.
        final String[] permissionNecesary = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE };
        if(!hasPermissions(permissionNecesary))
        {
            requestPermission(permissionNecesary, new OnPermissionResult()
            {
                @Override public void onSuccess(List<Permission> grants)
                {
                    // After a grant, the fix is taken just as in the already-granted branch.
                    runGeoLocation();
                }

                @Override public void onFail(List<Permission> grants)
                {
                    // Runs on the UI thread so the Toast is shown there and the flag is cleared on
                    // the thread that onResume reads it from.
                    runOnUiThread(new Runnable()
                    {
                        @Override public void run()
                        {
                            // Disables further attempts on resume once permission is refused.
                            initGPS = false;
                            Toast.makeText(getSelf(), getString(R.string.str_gps_permisson), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        else
        {
            runGeoLocation();
        }
    }

    public void runGeoLocation()
    {
        // Checks whether device location services are on before asking for updates; if they are
        // off, the settings dialog is shown instead.
        if(SmartLocation.with(this).location().state().locationServicesEnabled())
        {
            // BEST_EFFORT is a SmartLocation preset passed to its location config here.
            SmartLocation.with(this).location().config(LocationParams.BEST_EFFORT);

            SmartLocation.with(this).location().start(new OnLocationUpdatedListener()
            {
                @Override public void onLocationUpdated(Location location)
                {
                    // Closes the progress widget once a fix arrives, using the key registered in
                    // initDialogGeoLocation.
                    getProgress().dismissWidget("runGeoLocation");
                    // Memory keeps the fix where other code can read it.
                    Memory.setLocation(location);
                    // Stops updates after the first fix, so this is a single reading and not a
                    // continuous track.
                    SmartLocation.with(MainActivity.this).location().stop();
                }
            });
        }
        else
        {
            getDialog().showWidget("gpsActivar");
        }
    }

    public void initMenuAdapter(int idRecyclerView)
    {
        // Nothing is built when the id does not resolve to a RecyclerView.
        RecyclerView recyclerViewMenu = getUi().getRecyclerView(idRecyclerView);
        if(recyclerViewMenu != null)
        {
            // Five entries in fixed order: home, account, coupons, virtual card and contact. Each
            // carries an OnMenu callback, so none falls to the activity branch of the listener.
            List<Menu> items = new ArrayList<>();
            items.add(new Menu(getString(R.string.str_home), new Menu.OnMenu()
            {
                // Empty callback: choosing home only closes the drawer, through the shared item
                // listener.
                @Override public void onMenuSelected()
                {
                }
            }));

            items.add(new Menu(getString(R.string.str_account), new Menu.OnMenu()
            {
              @Override public void onMenuSelected()
              {
                  // The account, coupon and virtual card entries each create a new fragment on
                  // every tap and run its transaction with the InicioPrincipalFragment singleton
                  // and true as arguments.
                  InicioPrincipalFragment inicioPrincipalFragment = InicioPrincipalFragment.getSingleton();
                  HistorialPrincipalFragment historial = new HistorialPrincipalFragment();
                  historial.transaction(getSelf(), inicioPrincipalFragment, true);

              }
            }));

            items.add(new Menu(getString(R.string.str_cupons), new Menu.OnMenu()
            {
                @Override public void onMenuSelected()
                {
                    InicioPrincipalFragment inicioPrincipalFragment = InicioPrincipalFragment.getSingleton();
                    CuponPrincipalFragment cuponPrincipalFragment = new CuponPrincipalFragment();
                    cuponPrincipalFragment.transaction(getSelf(), inicioPrincipalFragment, true);
                }
            }));

            items.add(new Menu(getString(R.string.str_virtualcard), new Menu.OnMenu() {
                @Override
                public void onMenuSelected() {

                    // get Instance from MAIN
                    InicioPrincipalFragment inicioPrincipalFragment = InicioPrincipalFragment.getSingleton();

                    // build new FRAGMENT
                    VirtualCardPrincipalFragment virtualCardPrincipalFragment = new VirtualCardPrincipalFragment();

                    virtualCardPrincipalFragment.transaction(getSelf(), inicioPrincipalFragment, true);
                }
            }));


            items.add(new Menu(getString(R.string.str_contact), new Menu.OnMenu()
            {
                @Override public void onMenuSelected()
                {
                    // The handlers passed here show an alert on the home fragment singleton when
                    // it exists.
                    showContact(getSelf(), new MainFragment.OnSetData()
                    {
                        @Override public void onSuccess()
                        {
                            // The singleton may be null if the home fragment does not exist, so
                            // the alert is skipped rather than dereferencing null.
                            if(InicioPrincipalFragment.getSingleton() != null)
                            {
                                InicioPrincipalFragment.getSingleton().showAppAlert(getString(R.string.str_notice), getString(R.string.str_support_message_send));
                            }

                        }

                        @Override public void onFail()
                        {
                            if(InicioPrincipalFragment.getSingleton() != null)
                            {
                                InicioPrincipalFragment.getSingleton().showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                            }
                        }
                    });
                }
            }));

            MenuAdapter menuAdapter = new MenuAdapter();

            menuAdapter.setItems(items);

            menuAdapter.setItemSelectedListener(new BaseRecyclerAdapter.ItemSelectedListener<Menu>()
            {
                @Override public void onItemSelected(Menu menuItem, Ui ui, int position, BaseRecyclerAdapter<Menu> adapter)
                {
                    // An OnMenu callback takes priority over an activity target. An entry with
                    // neither does nothing but close the drawer.
                    if(menuItem.getOnMenu() != null)
                    {
                        menuItem.getOnMenu().onMenuSelected();
                    }
                    else if(menuItem.getActivity() != null)
                    {
                        menuItem.getActivity().startOf(getSelf());
                    }
                    // Closes the start-edge drawer after any selection, whichever branch ran.
                    getDrawer().closeDrawer(GravityCompat.START);
                }
            });

            // Tells the RecyclerView that adapter changes do not alter its own size.
            recyclerViewMenu.setHasFixedSize(true);
            recyclerViewMenu.setLayoutManager(getLinearLayoutManagerVertical());
            recyclerViewMenu.setAdapter(menuAdapter);
        }
    }

    /**
     * A social icon's URL comes from its view tag. A null view or a tag that is not a String does
     * nothing; a String tag is parsed into a Uri and opened with ACTION_VIEW from the given
     * activity.
     */
    private void openWebIntent(ActivityBase activityBase, View viewSelected)
    {
        if(viewSelected != null)
        {
            if(viewSelected.getTag() instanceof String)
            {
                String urlTag = viewSelected.getTag().toString();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlTag));
                activityBase.startActivity(intent);
            }
        }
    }

    public void openPhoneCall(String phoneNumber)
    {
        // ACTION_CALL dials directly and needs CALL_PHONE, so the intent is started only when that
        // permission is held.
        final Intent intentPhone = new Intent(Intent.ACTION_CALL);
        // Example: phoneNumber 5551234 becomes the URI tel:5551234.
        intentPhone.setData(Uri.parse("tel:" + phoneNumber));
        if(hasPermission(Manifest.permission.CALL_PHONE))
        {
            startActivity(intentPhone);
        }
        else
        {

            // Without the permission it is requested first; refusal leaves onFail empty, so
            // nothing happens.
            requestPermission(Manifest.permission.CALL_PHONE, new OnPermissionResult()
            {
                @Override public void onSuccess(List<Permission> grants)
                {
                    // Rebuilds the intent inside the callback and checks the permission again
                    // before dialing.
                    Intent intentPhone = new Intent(Intent.ACTION_CALL);
                    intentPhone.setData(Uri.parse("tel:" + phoneNumber));
                    if(hasPermission(Manifest.permission.CALL_PHONE))
                    {
                        startActivity(intentPhone);
                    }
                }

                @Override public void onFail(List<Permission> grants)
                {
                }
            });
        }
    }

    public void showContact(final ActivityBase self, final MainFragment.OnSetData listener)
    {
        // The dialog's views are wired in onLoad, which receives the built Dialog so its children
        // can be found by id.
        DialogService dialogServiceContact = new DialogService(self, getString(R.string.dialog_contactanos), new DialogService.DialogServiceListener()
        {
            @Override public void onLoad(final Dialog dialog)
            {
                ImageView ivFacebook = dialog.findViewById(R.id.ivFacebook);
                ImageView ivTwitter = dialog.findViewById(R.id.ivTwitter);
                ImageView ivInstagram = dialog.findViewById(R.id.ivInstagram);
                ImageView ivTiktok = dialog.findViewById(R.id.ivTiktok);
                ImageView ivLinkedin = dialog.findViewById(R.id.ivLinkedin);

                TextView tvPhone01 = dialog.findViewById(R.id.tvPhone01);
                TextView tvPhone02 = dialog.findViewById(R.id.tvPhone02);
                TextView tvEmail = dialog.findViewById(R.id.tvEmail);

                // Each phone and email view carries its number or address in its tag; a view with
                // no tag ignores clicks.
                tvPhone01.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        if(v != null)
                        {
                            if(v.getTag() != null)
                            {
                                String phoneNumber = v.getTag().toString();
                                openPhoneCall(phoneNumber);
                            }
                        }
                    }
                });

                tvPhone02.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        if(v != null)
                        {
                            if(v.getTag() != null)
                            {
                                String phoneNumber = v.getTag().toString();
                                openPhoneCall(phoneNumber);
                            }
                        }
                    }
                });

                tvEmail.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        if(v != null)
                        {
                            if(v.getTag() != null)
                            {
                                String email = v.getTag().toString();

                                Intent i = new Intent(Intent.ACTION_SEND);
                                // The message/rfc822 type limits the chooser to apps that handle
                                // email messages.
                                i.setType("message/rfc822");
                                // EXTRA_EMAIL takes an array of recipients; here there is one, the
                                // tagged address.
                                i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
                                try
                                {
                                    // A chooser is used so the user can pick an app when several
                                    // handle the intent.
                                    startActivity(Intent.createChooser(i, "Enviar email..."));
                                }
                                catch(ActivityNotFoundException ex)
                                {
                                    // Reached when no app can take the send intent, so the user
                                    // gets a short notice instead of a crash.
                                    Toast.makeText(getSelf(), "No se pueden enviar correos.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });

                // The five social icons all go through openWebIntent, each with its own tagged
                // URL.
                ivFacebook.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        openWebIntent(self, v);
                    }
                });

                ivTwitter.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        openWebIntent(self, v);
                    }
                });

                ivInstagram.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        openWebIntent(self, v);
                    }
                });

                ivTiktok.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        openWebIntent(self, v);
                    }
                });

                ivLinkedin.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        openWebIntent(self, v);
                    }
                });
            }

            @Override public void onClose()
            {

            }
        });

        // Both dialogs here use custom layouts and take the color palette stored in Memory before
        // build and show.
        dialogServiceContact.setCustomLayout(true);
        dialogServiceContact.setColorPalette(Memory.getColorPalette());

        dialogServiceContact.build(R.layout.custom_dialog);
        dialogServiceContact.show();
    }

    public interface OnChangeStore
    {
        /**
         * Receives the brand id parsed from the chosen store view's tag.
         */
        void onChange(int brand_id);
    }

    /**
     * Presents five store images that share one click listener. A click saves the chosen brand in
     * Memory, calls onChange if given and closes the dialog.
     */
    public void showStores(final OnChangeStore onChange, boolean isMenu)
    {
        DialogService dialogStores = new DialogService(getSelf(), getString(R.string.str_choose_store), new DialogService.DialogServiceListener()
        {
            @Override public void onLoad(final Dialog dialog)
            {

                ImageView square_kfc = dialog.findViewById(R.id.square_kfc);
                ImageView square_pizzahut = dialog.findViewById(R.id.square_pizzahut);
                ImageView square_dq = dialog.findViewById(R.id.square_dq);
                ImageView square_chilis = dialog.findViewById(R.id.square_chilis);
                ImageView square_vif = dialog.findViewById(R.id.square_vif);

                View.OnClickListener clickListener = new View.OnClickListener()
                {
                    @Override public void onClick(View view)
                    {
                        if(view != null)
                        {
                            if(view.getTag() != null)
                            {
                                // The store image's tag holds its brand id as text.
                                String strBrandId = view.getTag().toString();
                                // 0 is kept when the tag is not a number. A tag of 12 gives 12; a
                                // tag of abc leaves 0, and that 0 is still stored and reported.
                                int brandId = 0;
                                try
                                {
                                    brandId = Integer.parseInt(strBrandId);
                                }
                                catch(NumberFormatException ignored)
                                {
                                }
                                // Memory is updated before the callback runs, so onChange already
                                // sees the new brand there.
                                Memory.setBrandId(brandId);

                                if(onChange != null)
                                {
                                    onChange.onChange(brandId);
                                }
                                // Only tagged views reach this dismissal; an untagged one leaves
                                // the dialog open.
                                dialog.dismiss();
                            }
                        }
                    }
                };

                square_kfc.setOnClickListener(clickListener);
                square_pizzahut.setOnClickListener(clickListener);
                square_dq.setOnClickListener(clickListener);
                square_vif.setOnClickListener(clickListener);
                square_chilis.setOnClickListener(clickListener);
            }

            @Override public void onClose()
            {

            }
        });

        dialogStores.setCustomLayout(true);
        dialogStores.setColorPalette(Memory.getColorPalette());

        dialogStores.build(R.layout.custom_dialog_store);
        dialogStores.show();
    }

    public void getToken()
    {
        ElranixAuthWS authService = getElranixAuthWS();
        // Requests a client_credentials grant, passing Config's Basic auth value and scope to the
        // auth service.
        Call<AuthTokenResponse> request = authService.token(Config.getBasicAuth(), Config.SCOPE, "client_credentials");
        request.enqueue(new Callback<AuthTokenResponse>()
        {
            @Override public void onResponse(Call<AuthTokenResponse> call, Response<AuthTokenResponse> response)
            {
                // Only a reply with a body replaces the stored token. An empty body or onFailure
                // stores nothing and schedules nothing, so the refresh loop stops until something
                // calls getToken or refershToken again.
                if((response != null) && (response.body() != null))
                {
                    AuthTokenResponse authTokenResponse = response.body();

                    Memory.setToken(authTokenResponse);
                    // Start time is taken on receipt and serves as the base for refershToken's
                    // elapsed-time calculation.
                    Memory.setStartToken(System.currentTimeMillis());
                    // Schedules the next refresh from the new token, closing the loop that
                    // refershToken started.
                    refershToken();
                }
                call.cancel();
            }

            @Override public void onFailure(Call<AuthTokenResponse> call, Throwable t)
            {
                call.cancel();
            }
        });
    }


    public void sendContact(SupportRequest supportRequest, final Dialog dialog, final MainFragment.OnSetData listener)
    {
        // Sends through the default proxy, so onCreate must have built it.
        ElranixWS ws = getDefaultServiceInstance();

        getProgress().addWidget("contact", "", getString(R.string.str_loading));
        // The progress widget stays up until either callback dismisses it.
        getProgress().showWidget("contact");

        // Memory.getToken() is dereferenced directly, so a token must already be stored before a
        // contact request is sent.
        Call<SupportResponse> response = ws.support(Memory.getToken().getBearerToken(), "818", supportRequest);
        response.enqueue(new Callback<SupportResponse>()
        {
            @Override public void onResponse(Call<SupportResponse> call, Response<SupportResponse> response)
            {
                // Dismissed first so every outcome below leaves no progress widget showing.
                getProgress().dismissWidget("contact");
                if(isValidResponse(response))
                {
                    // The status code inside the response body decides success. For example, HTTP
                    // 200 with a body status of 400 reports onFail and keeps the dialog open.
                    if(response.body().getStatusCode() == HTTP_SUCCESS)
                    {
                        // Only a successful send closes the contact form; failures leave it open.
                        dialog.dismiss();
                        if(listener != null)
                        {
                            listener.onSuccess();
                        }
                    }
                    else
                    {
                        if(listener != null)
                        {
                            listener.onFail();
                        }
                    }
                }
                else
                {
                    if(listener != null)
                    {
                        listener.onFail();
                    }
                }
                call.cancel();
            }

            // On a transport failure the progress widget is dismissed and the listener is told.
            @Override public void onFailure(Call<SupportResponse> call, Throwable t)
            {
                getProgress().dismissWidget("contact");
                if(listener != null)
                {
                    listener.onFail();
                }
                call.cancel();
            }

        });
    }

    /**
     * MODE_PRIVATE writes an app-private file and replaces any earlier contents. An IOException is
     * swallowed, so callers cannot tell whether the write happened.
     */
    public void writeToFile(String filename, String data)
    {
        OutputStreamWriter outputStreamWriter;
        try
        {
            outputStreamWriter = new OutputStreamWriter(openFileOutput(filename, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch(IOException ignored)
        {
        }
    }

    /**
     * Returns the file's lines joined with no separators, so a file holding "a" and "b" on two
     * lines yields "ab". An empty file gives "", and a missing file or read error gives null.
     */
    public String readFromFile(String filename)
    {
        String result = null;
        try
        {
            InputStream inputStream = openFileInput(filename);
            if(inputStream != null)
            {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                // readLine strips line terminators, which is why the joined result has no
                // newlines.
                while((receiveString = bufferedReader.readLine()) != null)
                {
                    stringBuilder.append(receiveString);
                }
                // Closing the underlying stream releases the file once all lines are read.
                inputStream.close();
                result = stringBuilder.toString();
            }
        }
        catch(FileNotFoundException ignored)
        {
        }
        catch(IOException ignored)
        {
        }
        return result;
    }
}
