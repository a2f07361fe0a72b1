/*
 * Shows the detail of one store set through setSucursal: a map pinned at its coordinates, its
 * name, photo, address, a readable opening-hours summary and a call button. onViewReady does all
 * the setup only when a store has been set. The MapView it creates is kept in mapa so that
 * onResume, onPause and onDestroy can forward their lifecycle calls to it. getFormatedDate, helped
 * by removeSecond and the diasNombre table built in the constructor, groups the weekly schedule
 * entries by shared hours and turns each group into one Spanish line.
 */
package com.elranix.app.Module.Principal.Fragments;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Principal.Adapters.HorariosAdapter;
import com.elranix.app.Module.Principal.Model.HorarioDia;
import com.elranix.app.Module.Principal.Services.Response.StoreResponse;
import com.elranix.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mno.init.Core.Interface.OnPermissionResult;
import com.mno.init.Core.Object.Permission;
import com.mno.init.Core.Object.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SucursalPrincipalFragment extends MainFragment {

    RelativeLayout opciones;
    StoreResponse.Data sucursal;
    ImageView imagen;
    TextView distancia;

    RecyclerView horarios;

    TextView nombre;
    TextView direccion;

    TextView municipioPais;

    TextView horariosCompleto;

    HorariosAdapter horariosAdapter;

    ImageView change;


    private MapView mapa;

    /**
     * Maps day numbers 1 to 7 to Spanish day names, starting with Monday. It is filled once in the
     * constructor and read by getFormatedDate; a day number outside that range yields null.
     */
    private HashMap<Integer, String> diasNombre = new HashMap<>();

    public StoreResponse.Data getSucursal() {
        return sucursal;
    }

    public void setSucursal(StoreResponse.Data sucursal) {
        this.sucursal = sucursal;
    }

    public SucursalPrincipalFragment() {
        setViewId(R.id.fragmentPrincipal);
        setLayoutView(R.layout.principal_fragment_sucursal);

        diasNombre.put(1, "Lunes");
        diasNombre.put(2, "Martes");
        diasNombre.put(3, "Miercoles");
        diasNombre.put(4, "Jueves");
        diasNombre.put(5, "Viernes");
        diasNombre.put(6, "Sabado");
        diasNombre.put(7, "Domingo");

    }

    @Override
    public void onViewReady() {

        // Without a store nothing is bound and mapa stays null, which is why the lifecycle
        // overrides check it.
        if (getSucursal() != null) {

            // This icon lives in the host activity's layout and is hidden while this screen shows.
            change = getActivityBase().getUi().getImageView(R.id.change);
            change.setVisibility(View.GONE);

            mapa = (MapView) getUi().getItemView(R.id.mapa);
            // MapView only works when its host forwards lifecycle calls, beginning with onCreate
            // before getMapAsync.
            mapa.onCreate(getArguments());
            mapa.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    LatLng position = new LatLng(getSucursal().getGeoLatitude(), getSucursal().getGeoLongitude());
                    googleMap.addMarker(new MarkerOptions().position(position).title(getSucursal().getOriginalName()));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Returning false keeps the map's default marker behaviour, which
                            // shows the title and centres on the marker.
                            return false;
                        }
                    });

                }
            });

            opciones = getUi().getRelativeLayout(R.id.opciones);
            nombre = getUi().getTextView(R.id.item_list_s_sucursal);
            imagen = getUi().getImageView(R.id.iv_item_list_s_sucursal);
            distancia = getUi().getTextView(R.id.item_list_s_distancia);
            direccion = getUi().getTextView(R.id.item_list_s_direccion);
            municipioPais = getUi().getTextView(R.id.tvMuncipalityCountry);
            horariosCompleto = getUi().getTextView(R.id.horariosCompleto);

            nombre.setText(getSucursal().getOriginalName());
            String municipio = "";
            String ciudad = "";
            // Any missing part of the location chain leaves the address empty
            try {
                // municipio receives the city name and ciudad the state name, so the line shown
                // reads city, state. If the chain breaks after municipio is set, ciudad stays
                // empty and the check below still blanks the line.
                municipio = getSucursal().getNeighborhood().getMunicipality().getCity().getName();
                ciudad = getSucursal().getNeighborhood().getMunicipality().getCity().getState().getName();
                direccion.setText(getSucursal().getAddress1());
            } catch (NullPointerException e) {

                direccion.setText("");

            }
            distancia.setTextColor(Memory.getColorPalette().getColorPrimary());

            horariosCompleto.setTextColor(Memory.getColorPalette().getColorPrimary());

            if (!municipio.isEmpty() && !ciudad.isEmpty()) {

                municipioPais.setText(municipio + ", " + ciudad);
            } else {
                municipioPais.setText("");
            }

            double valorDistancia = 0.0;

            String dist = "0 km";

            if (Memory.getLocation() != null) {

                Location current = Memory.getLocation();

                // Util.distance takes both latitudes first, then both longitudes.
                valorDistancia = Util.distance(current.getLatitude(), getSucursal().getGeoLatitude(),
                        current.getLongitude(), getSucursal().getGeoLongitude(), 1.0, 1.0);

                // The result is treated as metres. Above 1000 it becomes kilometres with one
                // decimal, so 2500 gives 2.5 KM. Otherwise it is cut to whole metres, so 850.7
                // gives 850 MT. The decimal separator follows the default locale, and without a
                // known location the text stays 0 km.
                if (valorDistancia > 1000) {

                    valorDistancia /= 1000;
                    dist = String.format("%.1f KM", valorDistancia);
                } else {

                    dist = ((int) valorDistancia) + " MT";
                }
            }
            if (getSucursal().getStoreSchedule() != null) {

                horariosCompleto.setText(getFormatedDate(getSucursal().getStoreSchedule()));
            }


            distancia.setText(dist);

            // The store photo is loaded only when the store has media.
            if (getSucursal().getMedia() != null)
                Glide.with(getActivity()).load(Config.toHttps(getSucursal().getMedia().getUrl())).into(imagen);

            opciones.setVisibility(View.VISIBLE);

            ImageView llamada = getUi().getImageView(R.id.phone);
            llamada.setColorFilter(Memory.getColorPalette().getColorPrimary());

            llamada.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials directly and needs CALL_PHONE. When the permission is
                    // missing it is requested; on success the intent is rebuilt and the grant
                    // checked again before dialling, and a refusal does nothing.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + getSucursal().getPhoneNumber()));
                    if (getActivityBase().hasPermission(Manifest.permission.CALL_PHONE)) {
                        getActivityBase().startActivity(intent);
                    } else {
                        getActivityBase().requestPermission(Manifest.permission.CALL_PHONE, new OnPermissionResult() {
                            @Override
                            public void onSuccess(List<Permission> permission) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + getSucursal().getPhoneNumber()));
                                if (getActivityBase().hasPermission(Manifest.permission.CALL_PHONE)) {
                                    getActivityBase().startActivity(intent);
                                }
                            }

                            @Override
                            public void onFail(List<Permission> failedPermission) {

                            }
                        });
                    }
                }
            });

            // The map shortcut, favourite icon and distance label are hidden on this screen, so
            // the distance text set above is not shown.
            getUi().getImageView(R.id.map).setVisibility(View.GONE);
            getUi().getImageView(R.id.favorite).setVisibility(View.GONE);
            distancia.setVisibility(View.GONE);


        }
    }

    @Override
    public void onResume() {
        // Guarded because mapa exists only after onViewReady ran with a store; the same holds in
        // onPause and onDestroy.
        if (mapa != null) {
            mapa.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mapa != null) {
            mapa.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mapa != null) {
            mapa.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * Drops the seconds from an H:M:S time, so "09:00:00" gives "09:00". Text with any other
     * number of colon parts is returned as is, and null becomes an empty string.
     */
    private String removeSecond(String hora) {

        String date = "";
        if (hora == null)
            hora = "";
        String[] toks = hora.split(":");
        if (toks != null && toks.length == 3) {

            date = toks[0] + ":" + toks[1];
        } else
            date = hora;
        return date;
    }

    /**
     * Rewrites the opening and closing times of every entry in the given list in place and skips
     * entries where either time is empty. It merges entries whose open - close text matches a
     * group's getHorario(), ignoring case, and keeps groups and their days in input order.
     */
    public String getFormatedDate(List<StoreResponse.StoreSchedule> horarios) {


        ArrayList<HorarioDia> horariosList = new ArrayList<>();
        HorarioDia horarioDia;
        for (StoreResponse.StoreSchedule item : horarios) {

            boolean found = false;

            item.setOpeningTime(removeSecond(item.getOpeningTime()));
            item.setClosingTime(removeSecond(item.getClosingTime()));

            if (item.getOpeningTime().isEmpty() || item.getClosingTime().isEmpty())
                continue;

            String horarioItem = item.getOpeningTime() + " - " + item.getClosingTime();

            for (HorarioDia h : horariosList) {

                if (h.getHorario().compareToIgnoreCase(horarioItem) == 0) {
                    h.addDia(diasNombre.get(item.getDayOfTheWeek()));
                    found = true;
                    break;
                }
            }

            if (!found) {

                horarioDia = new HorarioDia(item.getOpeningTime(), item.getClosingTime());
                horarioDia.addDia(diasNombre.get(item.getDayOfTheWeek()));
                horariosList.add(horarioDia);
            }

        }

        String date = "";

        // Each group becomes one line ending in a newline, so the result ends with one and an
        // empty list gives an empty string. A single day gives "Lunes de 09:00 a 18:00". When
        // isConsecutivo is true only the first and last days are named; otherwise every day is
        // listed.
        for (HorarioDia horario : horariosList) {

            ArrayList<String> dias = horario.getDias();
            if (dias.size() == 1) {
                date += dias.get(0) + " de " + horario.getHoraApertura() + " a " +horario.getHoraCierre()+ "\n";
                continue;
            }

            if (horario.isConsecutivo()) {
                date += dias.get(0) + " a " + dias.get(dias.size() - 1) + " de " + horario.getHoraApertura() + " a " + horario.getHoraCierre() + "\n";
            } else {

                // Commas go between all days except the last two, and the last day is joined with
                // y. Days 1, 3 and 5 give "Lunes, Miercoles y Viernes", and two days give "Lunes y
                // Miercoles".
                for (int i = 0; i < dias.size() - 1; i++) {

                    date += dias.get(i);
                    if (i < dias.size() - 2) {
                        date += ", ";
                    }
                }
                date += " y " + dias.get(dias.size() - 1);
                date += " de " + horario.getHoraApertura() + " a " + horario.getHoraCierre() + "\n";
            }

        }

        return date;
    }


    /**
     * Returns true without changing any view or the host toolbar.
     */
    @Override
    public boolean onBack() {
        return true;
    }
}
