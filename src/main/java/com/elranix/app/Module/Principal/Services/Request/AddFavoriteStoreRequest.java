package com.elranix.app.Module.Principal.Services.Request;

/**
 * Body type of ElranixWS.favoriteStores. It has no fields, so it is sent as {}.
 */
public class AddFavoriteStoreRequest {
}
