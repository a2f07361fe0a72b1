package com.elranix.app.Module.Inicio.Services.Request;

/**
 * Body type of ElranixWS.registerSocial. It has no fields, so it is sent as {}.
 */
public class RegisterSocialTestRequest {
}
