package com.elranix.app.Module.Inicio.Model;

/**
 * Image URLs of one roulette screen: background (fondo), run button (boton), arrow (flecha) and the
 * wheel (ruleta). Each stays null until MainFragment.parseRouletteData finds its image.
 */
public class RuletaObjeto {

    private String name;

    private String fondo;

    private String boton;

    private String flecha;

    private String ruleta;

    public RuletaObjeto(String name) {
        this.name = name;
    }

    public String getFondo() {
        return fondo;
    }

    public void setFondo(String fondo) {
        this.fondo = fondo;
    }

    public String getBoton() {
        return boton;
    }

    public void setBoton(String boton) {
        this.boton = boton;
    }

    public String getFlecha() {
        return flecha;
    }

    public void setFlecha(String flecha) {
        this.flecha = flecha;
    }

    public String getRuleta() {
        return ruleta;
    }

    public void setRuleta(String ruleta) {
        this.ruleta = ruleta;
    }
}
