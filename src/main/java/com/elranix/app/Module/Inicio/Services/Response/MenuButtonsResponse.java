package com.elranix.app.Module.Inicio.Services.Response;

/**
 * Only the result type of ElranixWS.menuButtons; the app reads no key of this body, so every key
 * the server sends is ignored.
 */
public class MenuButtonsResponse {
}
