/*
 * Checks the design lists against the local service and the offline fallback. The Designs tab
 * lists all designs, searches them, and opens the camera and create screens. The Favorites tab
 * lists the user's favourites and caches the service's answer in preferences. The offline screen
 * lists that cache, and its refresh button goes online or stays offline depending on the network.
 * ShowDesigns lists the signed-in designer's designs, and the tabs open the offline screen when
 * there is no network.
 */
package com.welrora.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DesignsTest extends AppTestBase {

    @Test
    public void designsTabListsAndSearchesDesigns() throws Exception {
        String myId = signIn(designer("5001", "Fay"));
        design(myId, "Kitchen", false);
        design(designer("5002", "Gus").getString("id"), "Bedroom", false);
        View designs = tab(home(myId), R.id.navigation_designs).getView();
        ListView list = designs.findViewById(R.id.list_my_designs_view);
        // Designs from both designers are listed, not only the user's own.
        waitFor(() -> rows(list) == 2);

        ((SearchView) designs.findViewById(R.id.searchView)).setQuery("kit", false);
        // The lowercase "kit" still finds Kitchen, so the match ignores case.
        waitFor(() -> rows(list) == 1);
        assertEquals("Kitchen", rowText(list, 0, R.id.tvDesignName));

        designs.findViewById(R.id.ivCamera).performClick();
        assertNotNull(nextStarted(XYZCamera.class));
        designs.findViewById(R.id.ivCreate).performClick();
        assertNotNull(nextStarted(CreateRoom.class));
    }

    @Test
    public void favoritesTabListsMyFavouritesAndCachesThem() throws Exception {
        String myId = signIn(designer("5003", "Hal"));
        String loft = design(designer("5004", "Ida").getString("id"), "Loft", false);
        design(myId, "Attic", false);
        // Hal favourites Ida's Loft. His own Attic is not a favourite and must not appear.
        call("GET", "design/favourite/" + loft + "?myId=" + myId, null);
        Fragment favorites = tab(home(myId), R.id.navigation_favorites);
        ListView list = favorites.getView().findViewById(R.id.list_favorites_view);
        waitFor(() -> rows(list) == 1);

        assertEquals("Loft", rowText(list, 0, R.id.tvDesignName));
        // The cache under the myDesings key holds the service's answer exactly as it was received.
        assertEquals(call("GET", "profile/favourites/" + myId, null),
                favorites.getContext().getSharedPreferences("USER_INFO", 0).getString("myDesings", null));
    }

    @Test
    public void offlineScreenListsTheCachedDesignsAndRefreshes() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).edit()
                .putString("myDesings", "[{\"id\":\"1\",\"name\":\"Porch\"},{\"id\":\"2\",\"name\":\"Study\"}]").apply();
        NoInternetConnection offline = Robolectric.buildActivity(NoInternetConnection.class).setup().get();
        ListView list = offline.findViewById(R.id.list_my_designs_view);
        assertEquals(2, rows(list));
        assertEquals("Study", rowText(list, 1, R.id.tvDesignName));

        View refresh = offline.findViewById(R.id.btnRefreshInOfflineMode);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        // Robolectric reports an active network by default, so the first refresh goes back online
        // to MainActivity.
        assertNotNull(nextStarted(MainActivity.class));
        ConnectivityManager connectivity = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        refresh.performClick();
        // With no active network, refresh opens the offline list again.
        assertNotNull(nextStarted(MydesignsOffline.class));
    }

    @Test
    public void showDesignsListsTheDesignsOfItsDesigner() throws Exception {
        String myId = signIn(designer("5006", "Kai"));
        design(myId, "Gallery", false);
        design(myId, "Garage", false);
        design(designer("5007", "Lou").getString("id"), "Shed", false);
        // It is started with no extras, yet it lists Kai's two designs and not Lou's Shed, so the
        // designer shown is the signed-in one.
        ShowDesigns show = Robolectric.buildActivity(ShowDesigns.class).setup().get();
        ListView list = show.findViewById(R.id.list_my_designs_view);
        waitFor(() -> rows(list) == 2);

        assertEquals("Garage", rowText(list, 1, R.id.tvDesignName));
    }

    @Test
    public void tabsOpenTheOfflineScreenWhenOffline() throws Exception {
        String myId = signIn(designer("5005", "Jo"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BottomBarMain home = home(myId);
        // Opening home with no network starts the offline screen, and picking a tab afterwards
        // starts it again.
        assertNotNull(nextStarted(NoInternetConnection.class));
        tab(home, R.id.navigation_designers);
        assertNotNull(nextStarted(NoInternetConnection.class));
    }
}
