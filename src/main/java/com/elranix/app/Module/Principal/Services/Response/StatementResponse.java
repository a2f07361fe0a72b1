package com.elranix.app.Module.Principal.Services.Response;

/**
 * Only the result type of ElranixWS.memberNumber; the app reads no key of this body, so every key
 * the server sends is ignored.
 */
public class StatementResponse {
}
