// Stand-in for the app's REST servers, the wiring part: starts RewardsServer (the stand-in for the
// auth server and the rewards API) and puts Retrofit services built on its URL into MainActivity,
// so the app talks to it instead of the hosts it names. Callbacks are delivered on the main
// looper, as on a device; under Robolectric they run when the main looper is idled.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixAuthWS;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Services.Response.AuthTokenResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class StubServices {

    private static RewardsServer server;
    private static OkHttpClient client;
    private static ElranixWS service;
    private static ElranixAuthWS authService;

    private StubServices() {
    }

    /**
     * Starts the stand-in once (per Robolectric sandbox), puts its data back to the seed
     * (RewardsServer.reset(); issued tokens stay valid) and sets MainActivity's auth service,
     * default service and test service to Retrofit services on http://127.0.0.1:PORT/ whose
     * callbacks are posted to the main looper. Call it before the first activity is built (e.g. in
     * an @Before), since MainActivity.onCreate builds clients for its named hosts only while
     * no default service is set.
     */
    public static synchronized RewardsServer install() {
        if (server == null) {
            server = new RewardsServer();
            server.start();
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        server.reset();

        Executor mainThread = new Handler(Looper.getMainLooper())::post;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server.baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build();
        service = retrofit.create(ElranixWS.class);
        authService = retrofit.create(ElranixAuthWS.class);

        MainActivity.setElranixAuthWS(authService);
        MainActivity.setDefaultServiceInstance(service);
        MainActivity.setDefaultTestInstance(service);
        routeImagesToStandIn(server.baseUrl());
        return server;
    }

    /**
     * Glide fetches every http(s) image from the stand-in instead: the path and query stay, the
     * scheme and host become the stand-in's. A path it does not serve fails, as an unreachable
     * host would (e.g. the QR service, after which the screens draw their QR locally).
     */
    private static void routeImagesToStandIn(final String baseUrl) {
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
                                Uri uri = Uri.parse(model.toStringUrl());
                                String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath().replaceFirst("^/", "");
                                String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
                                GlideUrl local = new GlideUrl(baseUrl + path + query);
                                return new LoadData<>(local, new HttpUrlFetcher(local, 10000));
                            }

                            @Override
                            public boolean handles(GlideUrl model) {
                                return true;
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    /** The running stand-in (null before install()). */
    public static RewardsServer server() {
        return server;
    }

    public static ElranixWS service() {
        return service;
    }

    public static ElranixAuthWS authService() {
        return authService;
    }

    /**
     * Asks the stand-in for a token with the app's client credentials, synchronously, and stores
     * it in Memory as Bootstrap would; for tests that start past the splash screen.
     */
    public static AuthTokenResponse fetchToken() throws IOException {
        Response<AuthTokenResponse> response = authService
                .token(Config.getBasicAuth(), Config.SCOPE, "client_credentials")
                .execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("token refused: HTTP " + response.code());
        }
        Memory.setToken(response.body());
        Memory.setStartToken(System.currentTimeMillis());
        return response.body();
    }

    /**
     * Runs the main looper (which delivers the network callbacks) until cond holds, with short
     * sleeps while answers are on their way. Returns whether cond held before timeoutMs passed.
     * Call it on the test thread.
     */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return cond.getAsBoolean();
            }
        }
    }

    /**
     * Runs the main looper until no call to the stand-in is in flight and nothing is left to run
     * now (delayed posts, e.g. the banner auto-scroll, stay pending). Returns false on timeout.
     */
    public static boolean idleUntilQuiet(long timeoutMs) {
        return idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return client.dispatcher().runningCallsCount() == 0
                        && client.dispatcher().queuedCallsCount() == 0
                        && shadowOf(Looper.getMainLooper()).isIdle();
            }
        }, timeoutMs);
    }
}
