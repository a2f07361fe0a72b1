package com.elranix.app.Module.Inicio.Services.Response;

/**
 * Only the result type of ElranixWS.resetPassword: callers look at the HTTP status and whether a
 * body came back, never at a key of it.
 */
public class ResetPasswordResponse {
}
