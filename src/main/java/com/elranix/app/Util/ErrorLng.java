/*
 * Turns an error held as type, status code and text into a user message in Spanish or English. The
 * constructor stores the three values and builds a fresh per-instance table of bilingual ErrorLang
 * entries. translate scans that table for entries of the same type, preferring one whose English
 * text matches the stored error and otherwise the last one with the same status code. If nothing
 * matches, it returns the stored text unchanged.
 */
package com.elranix.app.Util;

import java.util.ArrayList;

public class ErrorLng {
  private static final String EMAIL = "contact@company.example";
  /**
   * Read by translate for every instance: 0 picks the Spanish text, any other value picks the
   * English text.
   */
  private static int LANG = 0; // 0-es ; 1-en
  private String error = "";
  private int statusCode = 0;
  private int type = 0;
  /**
   * Replaced with a newly built list by initErrors in each constructor call, so entries added
   * through setErrores before construction are not kept.
   */
  private ArrayList<ErrorLang> errores = new ArrayList<>();

  /**
   * Inner class, so an entry can only be created through an ErrorLng instance, as initErrors does.
   */
  public class ErrorLang {
    private int statusCode = 0;
    private int type = 0;
    private String english = "";
    private String spanish = "";

    /**
     * Arguments come as type then status code, the reverse of the outer constructor's order.
     * english and spanish must be non-null because both are trimmed here.
     */
    public ErrorLang(int type, int statusCode, String english, String spanish) {
      setType(type);
      setStatusCode(statusCode);
      setEnglish(english.trim());
      setSpanish(spanish.trim());
    }

    public int getStatusCode() {
      return statusCode;
    }

    public void setStatusCode(int statusCode) {
      this.statusCode = statusCode;
    }

    public String getEnglish() {
      return english;
    }

    public void setEnglish(String english) {
      this.english = english;
    }

    public String getSpanish() {
      return spanish;
    }

    public void setSpanish(String spanish) {
      this.spanish = spanish;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }
  }

  /**
   * A null error becomes an empty string and other text is trimmed, so getError never returns null
   * after construction.
   */
  public ErrorLng(int statusCode, int type, String error) {
    String errorDescription = "";

    if (error != null) {
      errorDescription = error.trim();
    }

    setStatusCode(statusCode);

    setType(type);

    setError(errorDescription);

    initErrors();
  }

  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public ArrayList<ErrorLang> getErrores() {
    return errores;
  }

  public void setErrores(ArrayList<ErrorLang> errores) {
    this.errores = errores;
  }

  /**
   * Each entry is (type, status code, English, Spanish). Text matches compare against the English
   * column, and one status code within a type can appear many times. For type 1, code 409 appears
   * on most rows.
   */
  private void initErrors() {
    ArrayList<ErrorLang> list = new ArrayList<>();

    list.add(new ErrorLang(1, 409, "(47) Contact us at " + EMAIL + " to assist you", "(47) Contactanos en " + EMAIL + " para apoyarte."));
    list.add(new ErrorLang(1, 409, "(46) Contact us at " + EMAIL + " to assist you", "(46) Contactanos en " + EMAIL + " para apoyarte."));
    list.add(new ErrorLang(1, 409, "(48) We cannot process your registration because you are a minor", "(48) No podemos procesar tu registro por ser menor de edad."));
    list.add(new ErrorLang(1, 409, "(49) Previously registered email or card", "(49) Tarjeta registrada previamente."));
    list.add(new ErrorLang(1, 409, "(41) Contact us at " + EMAIL + " to assist you", "(41) Contactanos en " + EMAIL + " para apoyarte."));
    list.add(new ErrorLang(1, 409, "(50) Information previously registered.", "(50) Información registrada previamente."));
    list.add(new ErrorLang(1, 409, "(51) Registration form error.", "(51) Error en el formato de registro."));
    list.add(new ErrorLang(1, 409, "(42) Registration form error.", "(42) Error en el formato de registro."));
    list.add(new ErrorLang(1, 409, "(52) Information previously registered.", "(52) Información registrada previamente"));
    list.add(new ErrorLang(1, 409, "(53) Information previously registered.", "(53) Información registrada previamente."));
    list.add(new ErrorLang(1, 409, "(54) Please review your card number.", "(54) Revisa tu número de tarjeta."));
    list.add(new ErrorLang(1, 409, "(43) Please review your card number.", "(43) Revisa tu número de tarjeta."));
    list.add(new ErrorLang(1, 403, "(55) Contact us at " + EMAIL + " to assist you.", "(55) Contactanos en " + EMAIL + " para apoyarte."));
    list.add(new ErrorLang(1, 409, "(44) Contact us at " + EMAIL + " to assist you.", "(44) Contactanos en " + EMAIL + " para apoyarte."));
    list.add(new ErrorLang(1, 403, "(56) Contact us at " + EMAIL + " to assist you.", "(56) Contactanos en " + EMAIL + " para apoyarte."));
    list.add(new ErrorLang(1, 409, "(57) Contact us at " + EMAIL + " to assist you.", "(57) Contactanos en " + EMAIL + " para apoyarte."));
    list.add(new ErrorLang(1, 409, "(58) Contact us at " + EMAIL + " to assist you.", "(58) Revisa tu información o contactanos en " + EMAIL + " para apoyarte."));
    list.add(new ErrorLang(1, 409, "(45) Contact us at " + EMAIL + " to assist you.", "(45) Contactanos en " + EMAIL + " para apoyarte."));

    // For type 1 this is the last row with code 409, so it is what translate returns for type 1 /
    // 409 when no English text matches.
    list.add(new ErrorLang(1, 409, "You must be 18 or older", "Debes tener mas de 18 años."));
    list.add(new ErrorLang(2, 403, "(403) Wrong email.", "(403) Usuario incorrecto."));
    list.add(new ErrorLang(2, 409, "(409) Account suspended for security, contact customer service.", "(409) Cuenta suspendida por seguridad, contactar a servicio a cliente"));
    list.add(new ErrorLang(2, 300, "(300) Check your email to complete registration.", "(300) Revisa tu correo para completar registro"));
    list.add(new ErrorLang(2, 404, "(404) Wrong email.", "(404) Usuario incorrecto"));
    list.add(new ErrorLang(3, 409, "You must be 18 or older", "Debes tener mas de 18 años."));
    // Errores 500
    list.add(new ErrorLang(1, 500, "(500) Contact us at " + EMAIL + " to assist you.", "(500) Contactanos en " + EMAIL + " para apoyarte."));
    list.add(new ErrorLang(2, 500, "(500) Contact us at " + EMAIL + " to assist you.", "(500) Contactanos en " + EMAIL + " para apoyarte."));

    setErrores(list);
  }

  /**
   * Entries of other types are ignored. An exact text match ends the scan at once, while a
   * status-code match only records a candidate and keeps looking. A later text match or a later
   * same-code row therefore overrides it. Example: type 2, code 404, error "x" matches no text,
   * hits the (404) row and returns "(404) Usuario incorrecto" when LANG is 0.
   */
  public String translate() {
    String translate = "";

    for (ErrorLang ep : getErrores()) {
      if (getType() == ep.getType()) {
        // The comparison ignores case but not trimming of the table text, which is trimmed
        // already; the stored error was trimmed in the constructor.
        if (ep.getEnglish().equalsIgnoreCase(getError())) {
          translate = (LANG == 0) ? ep.getSpanish() : ep.getEnglish();
          break;
        } else if (ep.getStatusCode() == getStatusCode()) {
          if (LANG == 0) {
            translate = ep.getSpanish();
          } else {
            translate = ep.getEnglish();
          }
        }
      }
    }

    // Empty only when no entry of the same type matched by text or code. An empty stored error
    // then yields an empty result.
    if (translate.isEmpty()) {
      translate = getError();
    }

    return translate;
  }
}
