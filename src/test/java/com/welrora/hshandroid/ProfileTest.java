/*
 * Checks the profile tab against the design service. Tess owns two designs: one is made with the
 * flag false and one with it true. Tess follows Uma, and Vic follows Tess. The tab's bottom menu
 * then switches one shared list between four views, and each view is awaited by the text of its
 * first row. The profile item then hides that list and shows the photo, the login button and the
 * signed-in name.
 */
package com.welrora.hshandroid;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ProfileTest extends AppTestBase {

    @Test
    public void profileTabShowsMyDesignsClonesCrashingCrashesAndPage() throws Exception {
        String myId = signIn(designer("7001", "Tess"));
        String uma = designer("7002", "Uma").getString("id");
        String vic = designer("7003", "Vic").getString("id");
        // The last argument separates the two designs: the first view must list only Nook, and the
        // clones view must list Nook copy.
        design(myId, "Nook", false);
        design(myId, "Nook copy", true);
        // The path id is the designer who is followed and myId is the follower, as the expected
        // rows show: crashing lists Uma and crashes lists Vic.
        call("GET", "designer/follow/" + uma + "?myId=" + myId, null);
        call("GET", "designer/follow/" + myId + "?myId=" + vic, null);
        View profile = tab(home(myId), R.id.navigation_profile).getView();
        BottomNavigationView menu = profile.findViewById(R.id.navigationProfile);
        ListView list = profile.findViewById(R.id.list_my_designs_view);

        // The list fills only after a service answer, so the test waits for it; the row count of 1
        // also proves the design made with true is kept out of this view.
        waitFor(() -> rows(list) == 1 && "Nook".equals(rowText(list, 0, R.id.tvDesignName)));
        // The fragment keeps the raw body of the my-designs call in USER_INFO under the key
        // myDesings, so the stored text must equal a fresh call byte for byte.
        assertEquals(call("GET", "profile/mydesigns/" + myId, null),
                profile.getContext().getSharedPreferences("USER_INFO", 0).getString("myDesings", null));
        menu.setSelectedItemId(R.id.clones);
        waitFor(() -> "Nook copy".equals(rowText(list, 0, R.id.tvDesignName)));
        menu.setSelectedItemId(R.id.crashing);
        waitFor(() -> rows(list) == 1 && "Uma".equals(rowText(list, 0, R.id.tvUserName)));
        menu.setSelectedItemId(R.id.crashes);
        waitFor(() -> "Vic".equals(rowText(list, 0, R.id.tvUserName)));

        // These checks run without waiting, so selecting the profile item must switch the page at
        // once.
        menu.setSelectedItemId(R.id.profile);
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ivProfilePhoto).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.button_facebook_login).getVisibility());
        TextView name = profile.findViewById(R.id.tvMyName);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Tess", name.getText().toString());
    }
}
