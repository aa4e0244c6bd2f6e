/*
 * Drives the painting screen through Robolectric by clicking its menu items, buttons, back key and
 * side menu, then checking the intents it starts, the dialogs it shows, the files it writes and
 * the fragments it adds. Every test begins with start, which drops the tutorial intent that the
 * first start queues. answerPermissions replies to the activity's last runtime permission request.
 * On a grant it records the permissions first, so any check the activity makes in its callback
 * already passes. nextStarted skips the permission-request intents those requests queue, so tests
 * only see the screens they trigger.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.comex.talrafen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import talrafen.arbiec.com.talrafen.SobreAppActivity;

/** The menu, sharing, the back key and the side menu of the painting screen. */
@RunWith(RobolectricTestRunner.class)
public class PaintingMenuTest {

    @After
    public void settle() throws Exception {
        // PaintScreen.settle runs after each test, whether it passed or failed.
        PaintScreen.settle();
    }

    private static void grant(String... permissions) {
        // The shadow application records these grants, and the activity's own permission checks
        // then report them as granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Answers the activity's last permission request as the user would. */
    private static void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all the same value; two permissions answered with
        // PERMISSION_DENIED give {DENIED, DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // Only a grant is recorded, so after a denial the next click asks again.
        if (result == PackageManager.PERMISSION_GRANTED) {
            grant(request.requestedPermissions);
        }
        // A request must already have been made, because this reads fields of the last recorded
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The painting screen, past the tutorial that its first start opens. */
    private static PaintingActivity start() throws Exception {
        PaintingActivity activity = PaintScreen.start();
        // Taking the queued tutorial intent here keeps it out of the tests' own nextStarted
        // checks.
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    /** The next activity started, past permission dialogs. */
    private static Intent nextStarted(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    @Test
    public void saveWritesAnImageOnceStoragePermissionIsGranted() throws Exception {
        PaintingActivity activity = start();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        shadowOf(activity).clickMenuItem(R.id.menuitem_guardar_imagen);
        // Before the permission is answered, nothing has been written to the public Pictures
        // directory.
        assertFalse(pictures.exists() && pictures.list().length > 0);

        // Granting lets the pending save go on, and it leaves exactly one PNG.
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, pictures.list().length);
        assertTrue(pictures.list()[0].endsWith(".png"));
    }

    @Test
    public void cameraPhotoIsLoadedIntoThePainterAndTheLibraryIsAskedForImages() throws Exception {
        PaintingActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menuitem_camara);
        // A refused camera permission shows no source chooser at all.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity).clickMenuItem(R.id.menuitem_camara);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        // In the chooser, item 0 is the camera and item 1, clicked later, is the image library.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = nextStarted(activity);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera writes its photo (here the app's own 320x240 asset, scaled to 40 px wide)
        File photo = new File(activity.getCacheDir(), "camara.jpg");
        // The painter's current bitmap is scaled to 40x30. A width of 40 after loading can then
        // only come from this file.
        android.graphics.Bitmap small = android.graphics.Bitmap.createScaledBitmap(
                PaintScreen.painter(activity).getImageBitmap(), 40, 30, false);
        FileOutputStream out = new FileOutputStream(photo);
        small.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result carries no data, so the activity can only get the photo from the cache file.
        // It loads the photo into the painter and then deletes the file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(40, PaintScreen.painter(activity).getImageBitmap().getWidth());
        assertFalse(photo.exists());

        // No permission answer is needed this time, because the grant from the earlier click still
        // holds.
        shadowOf(activity).clickMenuItem(R.id.menuitem_camara);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent library = nextStarted(activity);
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, library.getData());
        assertEquals("image/*", library.getType());
    }

    @Test
    public void shareOffersOnlyFacebookTwitterAndMailApps() throws Exception {
        PaintingActivity activity = start();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Each package is registered as a target for text/plain ACTION_SEND. The test expects only
        // the first three to reach the chooser.
        for (String pkg : new String[]{"com.facebook.katana", "com.twitter.android", "com.google.android.gm", "com.whatsapp"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        // Storage is granted beforehand so the share can write its temporary image without a
        // permission prompt.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.topbarpainting_compartir).performClick();

        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's adapter items are the package names, in the order they were registered.
        ListAdapter offered = chooser.getListView().getAdapter();
        List<Object> packages = new ArrayList<Object>();
        for (int i = 0; i < offered.getCount(); i++) {
            packages.add(offered.getItem(i));
        }
        assertEquals(Arrays.<Object>asList("com.facebook.katana", "com.twitter.android", "com.google.android.gm"), packages);

        // Index 2 is the third offered package. The started intent must name that package, carry
        // message/rfc822 and attach an image stream.
        shadowOf(chooser).clickOnItem(2);
        Intent shared = nextStarted(activity);
        assertEquals("com.google.android.gm", shared.getPackage());
        assertEquals("message/rfc822", shared.getType());
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
        // While the share is running, the image it attaches sits in the cache as compartir.png.
        File temp = new File(activity.getCacheDir(), "compartir.png");
        assertTrue(temp.exists());
        shadowOf(activity).receiveResult(shared, Activity.RESULT_OK, null);
        assertFalse(temp.exists()); // the temporary image goes once the share returns
    }

    @Test
    public void infoOpensTheCoachMarksAndTheirCloseButtonClosesThem() throws Exception {
        PaintingActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menuitem_info);
        // settle lets the dialog fragment's transaction commit before it is looked up by tag.
        PaintScreen.settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("coachmarkDialog");
        ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.dialogpager);
        // The coach mark pager holds two pages.
        assertEquals(2, pager.getAdapter().getCount());

        dialog.getView().findViewById(R.id.closeButton).performClick();
        // Settling again lets the removal commit, so the tag lookup returns null.
        PaintScreen.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("coachmarkDialog"));
    }

    @Test
    public void backTwiceGoesToTheHomeScreen() throws Exception {
        PaintingActivity activity = start();
        // The first back press starts nothing.
        activity.onBackPressed();
        assertNull(nextStarted(activity));
        activity.onBackPressed();
        Intent home = nextStarted(activity);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The second press sends the user to the home screen through a HOME intent, and the
        // activity is not finished.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sideMenuPositionsStartTheirScreens() throws Exception {
        PaintingActivity activity = start();
        // The drawer fragment's root view is itself the ListView, with six rows.
        ListView menu = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(6, menu.getAdapter().getCount());
        final ImageView icon = (ImageView) menu.getChildAt(0).findViewById(R.id.menu_lateral_icono);
        // The clicks wait until the first row's icon has a drawable.
        PaintScreen.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return icon.getDrawable() != null;
            }
        });

        menu.performItemClick(null, 0, 0);
        assertNull(nextStarted(activity));
        // screens[position - 1] is the expected activity for positions 1 to 5. The null at
        // position 2 is the store entry. It first asks for location, so there is nothing to check
        // for it yet.
        Class<?>[] screens = {CalculadoraActivity.class, null, TutorialActivity.class, TerminosActivity.class, SobreAppActivity.class};
        for (int position = 1; position <= 5; position++) {
            // The permission intent queued by position 2 is skipped by nextStarted at position 3,
            // so the comparisons stay aligned.
            menu.performItemClick(null, position, position);
            if (screens[position - 1] != null) {
                assertEquals(screens[position - 1].getName(), nextStarted(activity).getComponent().getClassName());
            }
        }
        // stores: location first, then the store finder once granted
        assertNull(nextStarted(activity));
        // Granting the outstanding location request makes the store finder start.
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(StoreFinderActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
