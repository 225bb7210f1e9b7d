/*
 * Checks the home screen and its app data download. Home starts DownloadAppData when the data
 * files are missing or the furniture package is too short, saves the screen width, and shows the
 * right fragment for each tab. DownloadAppData then copies every file from the service's assets
 * folder into the local files folder.
 */
package com.welrora.hshandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.welrora.hshandroid.fragments.DesignersFragment;
import com.welrora.hshandroid.fragments.DesignsFragment;
import com.welrora.hshandroid.fragments.FavoriteFragment;
import com.welrora.hshandroid.fragments.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTestBase {

    private static final List<String> APP_DATA = Arrays.asList("AndroidFurniturePackage", "FloorDesigns", "RoomObjectPackage", "ListsData");

    @Test
    public void bottomBarSwapsTheTabsAndAsksForMissingAppData() throws Exception {
        BottomBarMain home = home(signIn(designer("4001", "Di")));

        // The test setup wiped the files folder, so home has to ask for the app data.
        assertNotNull(nextStarted(DownloadAppData.class));
        SharedPreferences metrics = home.getSharedPreferences("DISPLAY_METRICS", 0);
        // The screen width is saved as a string in the DISPLAY_METRICS preferences.
        assertEquals(String.valueOf(home.getResources().getDisplayMetrics().widthPixels), metrics.getString("widthContentView", null));
        assertTrue(tab(home, R.id.navigation_designers) instanceof DesignersFragment);
        assertTrue(tab(home, R.id.navigation_favorites) instanceof FavoriteFragment);
        assertTrue(tab(home, R.id.navigation_profile) instanceof ProfileFragment);
        assertTrue(tab(home, R.id.navigation_designs) instanceof DesignsFragment);
    }

    @Test
    public void appDataIsDownloadedAgainOnlyWhenTheFurniturePackageIsShort() throws Exception {
        String myId = signIn(designer("4002", "Ed"));
        new File(FILES).mkdirs();
        for (String name : APP_DATA) {
            Files.write(new File(FILES + name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        home(myId);
        assertNotNull(nextStarted(DownloadAppData.class));
        // A short furniture package is deleted before the download starts.
        assertFalse(new File(FILES + "AndroidFurniturePackage").exists());

        try (RandomAccessFile furniture = new RandomAccessFile(FILES + "AndroidFurniturePackage", "rw")) {
            // Grows the file to this length without writing any data. A package this long counts
            // as complete, so the second start asks for no download.
            furniture.setLength(72970000);
        }
        home(myId);
        assertNull(nextStarted(DownloadAppData.class));
    }

    @Test
    public void downloadAppDataFetchesEveryFileFromTheService() throws Exception {
        for (String name : APP_DATA) {
            // The files placed in the service's assets folder are what DownloadAppData fetches.
            Files.write(new File(assets, name).toPath(), ("data of " + name).getBytes(StandardCharsets.UTF_8));
        }
        DownloadAppData download = Robolectric.buildActivity(DownloadAppData.class).setup().get();
        assertEquals("Please wait until finish downloading app data..", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

        // The activity finishes only after all four answers have come in.
        waitFor(download::isFinishing);
        for (String name : APP_DATA) {
            // Each local file must match its served content byte for byte.
            assertArrayEquals(("data of " + name).getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(FILES + name).toPath()));
        }
    }
}
