/*
 * Robolectric tests that open the banner detail from the home screen, wait for its images and tap
 * its share buttons, checking the chooser intents the activity starts. Each test first changes the
 * member or program JSON held by the test server and then opens home. The last step of the second
 * test instead edits the banner list already loaded in Memory. Shared images are written to the
 * media store, so each test that shares first registers output streams for the content URIs those
 * writes use.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Principal.Fragments.InicioPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.SlideDetallePrincipalFragment;
import com.elranix.app.Module.Principal.PrincipalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stubserver.StubServices;

/** Banner detail (SlideDetallePrincipalFragment) and its five share buttons. */
public class BannerDetailTest extends AppScreens {

    /**
     * Set by each test from HomeTest.openHome; sharedText reads the intents started from it.
     */
    private PrincipalActivity home;
    /**
     * Root view of the detail fragment last found by detailShown; share buttons and texts are read
     * from it.
     */
    private View detail;

    /** The detail shown, once its two images have loaded. */
    private void detailShown() {
        detail = shown(SlideDetallePrincipalFragment.class).getView();
        ImageView alt = detail.findViewById(R.id.imagenAlt);
        ImageView image = detail.findViewById(R.id.imagen);
        // Waits up to 15000 ms until both the alternate and the main image have a drawable, and
        // fails the test if they do not. A share tap needs the image to be there, as the end of
        // the second test shows.
        assertTrue("banner images", StubServices.idleUntil(() -> alt.getDrawable() != null && image.getDrawable() != null, 15000));
    }

    @Test
    public void referralBannerShowsItsTextAndSharesWithTheMembersData() throws Exception {
        home = HomeTest.openHome(this, true);
        // The profile tile opens the referral banner's detail.
        click(shown(InicioPrincipalFragment.class).getView().findViewById(R.id.menu_perfil));
        detailShown();
        assertTrue(texts(detail).startsWith("Puntos por referir o ser referido\nInvita a tus amigos con tu código"));

        // The device's media store takes the shared images (Robolectric has none).
        for (int id = 1; id <= 5; id++) {
            // Registers one stream for each of the media URIs 1 to 5, one per share tap below.
            // Without a registered supplier, Robolectric cannot open an output stream for those
            // URIs.
            shadowOf(home.getContentResolver()).registerOutputStreamSupplier(
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), ByteArrayOutputStream::new);
        }
        int[] buttons = {R.id.shareWhatsapp, R.id.shareFacebook, R.id.shareTwitter, R.id.shareEmail, R.id.shareMessenger};
        // Target package expected for each button, in button order. The email share names no
        // package; it is checked below as a SENDTO intent with a subject.
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.twitter.android", null, "com.facebook.orca"};
        Intent[] shared = new Intent[5];
        for (int i = 0; i < 5; i++) {
            click(detail.findViewById(buttons[i]));
            // Only the first tap asks for storage permission; once it is granted, later taps go
            // straight to the chooser.
            if (i == 0) {
                answerPermission(home, true);
            }
            Intent chooser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // Each share is wrapped in a chooser, and the real share intent is the chooser's
            // EXTRA_INTENT.
            shared[i] = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(apps[i], shared[i].getPackage());
            assertEquals("Únete a Elranix Rewards con mi código REF3001 y gana 100 puntos. Saludos, Ana Lopez.",
                    shared[i].getStringExtra(Intent.EXTRA_TEXT));
        }
        // Index 2 is the Twitter button, whose share carries the banner image as a PNG stream from
        // the media store.
        assertEquals("image/png", shared[2].getType());
        assertTrue(shared[2].getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString().startsWith("content://media/"));
        assertEquals(Intent.ACTION_SENDTO, shared[3].getAction());
        assertEquals("Te invito a Elranix Rewards", shared[3].getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private String sharedText() {
        click(detail.findViewById(R.id.shareWhatsapp));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Sharing for a member without a phone, a banner without its alternate text, and before the image. */
    @Test
    public void shareWithoutPhoneOrAltTextAndBeforeTheImage() throws Exception {
        // The expected referral text below is the same as with a phone, so the text does not
        // depend on the phone number.
        ana().getAsJsonObject("user").remove("phoneNumber");
        server.state().getAsJsonObject("program").getAsJsonArray("banners2").get(1).getAsJsonObject().remove("descriptionAlt");
        home = HomeTest.openHome(this, true);
        // Granted up front, so these taps show no permission prompt and need no answerPermission.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int id = 1; id <= 3; id++) {
            shadowOf(home.getContentResolver()).registerOutputStreamSupplier(
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), ByteArrayOutputStream::new);
        }
        click(shown(InicioPrincipalFragment.class).getView().findViewById(R.id.menu_perfil));
        detailShown();
        assertEquals("Únete a Elranix Rewards con mi código REF3001 y gana 100 puntos. Saludos, Ana Lopez.", sharedText());
        home.onBackPressed();
        HomeTest.tapBanner(this, 1);
        detailShown();
        // With descriptionAlt removed, banner 1 shares an empty text rather than failing.
        assertEquals("", sharedText());
        home.onBackPressed();

        // Points the banner that the profile tile opens at an image that does not load. Share is
        // then tapped without waiting, so there is no image to share.
        Memory.getBanner2().getData().get(3).setUrl(server.baseUrl() + "sin-imagen.png");
        click(shown(InicioPrincipalFragment.class).getView().findViewById(R.id.menu_perfil));
        click(shown(SlideDetallePrincipalFragment.class).getView().findViewById(R.id.shareWhatsapp));
        // No chooser or other activity is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bannerLinkOpensFromTheImageAndADeniedStorageSharesNothing() throws Exception {
        // clickableBanner gives banner 1 a link; it is set before home opens.
        server.state().getAsJsonObject("program").getAsJsonArray("banners2").get(1).getAsJsonObject()
                .addProperty("clickableBanner", "https://example.com/menu-temporada");
        home = HomeTest.openHome(this, true);
        HomeTest.tapBanner(this, 1);
        detailShown();
        assertTrue(texts(detail).startsWith("Nuevo menú de temporada\n"));

        // Tapping the main image opens the link as the started intent's data.
        click(detail.findViewById(R.id.imagen));
        assertEquals("https://example.com/menu-temporada", shadowOf(home).getNextStartedActivity().getDataString());

        click(detail.findViewById(R.id.shareMessenger));
        // With storage permission denied, the app shows the can't-share toast and starts no
        // chooser.
        answerPermission(home, false);
        assertEquals(home.getString(R.string.str_error_cant_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
