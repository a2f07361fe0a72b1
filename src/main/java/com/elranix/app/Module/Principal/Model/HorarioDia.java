package com.elranix.app.Module.Principal.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One opening time of a store and the days of the week that share it.
 */
public class HorarioDia {

    /**
     * Week order used by isConsecutivo(), spelled as SucursalPrincipalFragment names the days
     * (without accents).
     */
    private static final List<String> SEMANA = Arrays.asList(
            "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado", "Domingo");

    private String horaApertura;

    private String horaCierre;

    private ArrayList<String> dias = new ArrayList<>();

    public HorarioDia(String horaApertura, String horaCierre) {
        this.horaApertura = horaApertura;
        this.horaCierre = horaCierre;
    }

    public String getHoraApertura() {
        return horaApertura;
    }

    public String getHoraCierre() {
        return horaCierre;
    }

    /**
     * Opening and closing joined as "09:00 - 18:00", the text SucursalPrincipalFragment groups the
     * days by.
     */
    public String getHorario() {
        return horaApertura + " - " + horaCierre;
    }

    /**
     * The days in the order they were added. The list itself is returned, not a copy.
     */
    public ArrayList<String> getDias() {
        return dias;
    }

    /**
     * A null day, which SucursalPrincipalFragment passes for a dayOfTheWeek outside 1 to 7, is
     * added too.
     */
    public void addDia(String dia) {
        dias.add(dia);
    }

    /**
     * True when every day is the one right after the previous day in the week, Lunes to Domingo,
     * e.g. Lunes, Martes, Miercoles. The week does not wrap, so Sabado, Domingo, Lunes is false, as
     * is any list holding a null or unknown day after its first entry. A single day, or none,
     * counts as consecutive.
     */
    public boolean isConsecutivo() {
        for (int i = 1; i < dias.size(); i++) {
            int anterior = SEMANA.indexOf(dias.get(i - 1));
            int actual = SEMANA.indexOf(dias.get(i));
            if (anterior < 0 || actual != anterior + 1) {
                return false;
            }
        }
        return true;
    }
}
