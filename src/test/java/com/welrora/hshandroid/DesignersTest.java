/*
 * Checks the designer features against the local service. The Designers tab lists every designer
 * except the signed-in one, marks who is already followed and filters by search text. The follow
 * and unfollow buttons change the service's follow list once Yes is picked in the confirm dialog.
 * Leaving the tab before its answer arrives does no harm, and ShowLikedDesigners lists who liked a
 * design. Each test creates designers on the service, signs one in and waits for the lists to
 * fill.
 */
package com.welrora.hshandroid;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.welrora.hshandroid.fragments.DesignersFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class DesignersTest extends AppTestBase {

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void designersTabListsAndSearchesTheOtherDesigners() throws Exception {
        String myId = signIn(designer("6001", "Kim"));
        designer("6002", "Lana");
        String max = designer("6003", "Max").getString("id");
        // Kim follows Max on the service before the tab opens, so the tab's first answer already
        // reflects it.
        call("GET", "designer/follow/" + max + "?myId=" + myId, null);
        View designers = tab(home(myId), R.id.navigation_designers).getView();
        ListView list = designers.findViewById(R.id.list_favorites_view);
        // Two rows appear, Lana and Max, without Kim herself.
        waitFor(() -> rows(list) == 2);

        assertEquals("Lana", rowText(list, 0, R.id.tvUserName));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivFollowBtn).getVisibility());
        // Max has one follower, Kim, and his follow button is hidden because she already follows
        // him.
        assertEquals("1", rowText(list, 1, R.id.tvFollowersCount));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.ivFollowBtn).getVisibility());

        ((SearchView) designers.findViewById(R.id.svDesigners)).setQuery("ax", false);
        // The query is set without being submitted, so the list filters as the text changes; "ax"
        // matches only Max.
        waitFor(() -> rows(list) == 1);
        assertEquals("Max", rowText(list, 0, R.id.tvUserName));
    }

    @Test
    public void leavingTheDesignersTabBeforeTheAnswerArrivesIsHarmless() throws Exception {
        BottomBarMain home = home(signIn(designer("6010", "Tom")));
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_designers);
        // Switches away at once, so the designers answer arrives after its fragment has left the
        // screen.
        tab(home, R.id.navigation_favorites);
        // Passes only if the late answer is handled and logged without crashing the app.
        waitFor(() -> ShadowLog.getLogsForTag("GetDesigners").stream().anyMatch(log -> log.msg.equals("Success! JSON")));
    }

    @Test
    public void followAndUnfollowChangeTheServiceLists() throws Exception {
        String myId = signIn(designer("6004", "Ned"));
        String ola = designer("6005", "Ola").getString("id");
        String pia = designer("6006", "Pia").getString("id");
        BottomBarMain home = home(myId);
        ListView list = tab(home, R.id.navigation_designers).getView().findViewById(R.id.list_favorites_view);
        waitFor(() -> rows(list) == 2);

        row(list, 0).findViewById(R.id.ivFollowBtn).performClick();
        clickYes();
        // Yes in the dialog sends the follow request for the first row, which is Ola.
        waitFor(() -> follows(myId).length() == 1);
        assertEquals(ola, follows(myId).getJSONObject(0).getString("id"));

        ((DesignersFragment) home.getSupportFragmentManager().findFragmentById(R.id.content)).follow(pia);
        waitFor(() -> row(list, 1).findViewById(R.id.ivFollowBtn).getVisibility() == View.INVISIBLE);
        assertEquals(2, follows(myId).length());

        View profile = tab(home, R.id.navigation_profile).getView();
        ((BottomNavigationView) profile.findViewById(R.id.navigationProfile)).setSelectedItemId(R.id.crashing);
        ListView crashing = profile.findViewById(R.id.list_my_designs_view);
        waitFor(() -> rows(crashing) == 2);
        View olaRow = row(crashing, 0);
        assertEquals(View.VISIBLE, olaRow.findViewById(R.id.ivUnFollowBtn).getVisibility());
        olaRow.findViewById(R.id.ivUnFollowBtn).performClick();
        clickYes();
        waitFor(() -> follows(myId).length() == 1);
        assertEquals(pia, follows(myId).getJSONObject(0).getString("id"));
    }

    private static JSONArray follows(String myId) {
        try {
            return new JSONArray(call("GET", "profile/follows/" + myId, null));
        } catch (Exception e) {
            // Wraps checked exceptions so the helper can be called inside waitFor lambdas, which
            // cannot throw them.
            throw new AssertionError(e);
        }
    }

    @Test
    public void showLikedDesignersListsWhoLikedTheDesign() throws Exception {
        String myId = designer("6007", "Quin").getString("id");
        String rex = designer("6008", "Rex").getString("id");
        designer("6009", "Sue");
        String porch = design(myId, "Porch", false);
        // Only Rex likes Porch, so the single row must be Rex and Sue must not appear.
        call("GET", "design/like/" + porch + "?myId=" + rex, null);
        ShowLikedDesigners liked = Robolectric.buildActivity(ShowLikedDesigners.class,
                new Intent().putExtra("designId", porch).putExtra("myId", myId)).setup().get();
        ListView list = liked.findViewById(R.id.list_favorites_view);
        waitFor(() -> rows(list) == 1);

        assertEquals("Rex", rowText(list, 0, R.id.tvUserName));
    }
}
