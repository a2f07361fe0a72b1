package com.elranix.app.Module.Principal.Services.Request;

/**
 * Body type of ElranixWS.virtualCard. It has no fields, so it is sent as {}.
 */
public class VirtualCardRequest {
}
