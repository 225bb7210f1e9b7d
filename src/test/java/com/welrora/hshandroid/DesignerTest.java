/*
 * Checks the two ways a Designer is built from JSON. One is the service's answer, which carries an
 * id, lists and a following flag. The other is a Facebook profile answer, which has no service id
 * yet.
 */
package com.welrora.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrora.hshandroid.domain.Designer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DesignerTest {

    /**
     * The closing brace is left off, so each test can either append the following field or leave
     * it out.
     */
    private static final String API_DESIGNER = "{\"id\":\"d1\",\"username\":\"900\",\"displayName\":\"Zoe\",\"imageUrl\":\"u\","
            + "\"facebookId\":\"900\",\"loggedInFrom\":\"FACEBOOK\",\"followers\":[\"d2\",\"d3\"],\"designs\":[\"s1\"]";

    @Test
    public void designerFromTheServiceKeepsFollowingAndFollowers() throws Exception {
        Designer followed = Designer.fromAPIRespJson(new JSONObject(API_DESIGNER + ",\"following\":true}"));
        assertTrue(followed.getFollowing());
        assertEquals(Arrays.asList("d2", "d3"), followed.getFollowers());
        assertEquals(Arrays.asList("s1"), followed.getDesigns());
        assertEquals("FACEBOOK", followed.getLoggedInFrom());
        assertTrue(followed.exists());

        // Without a following field, the flag reads false.
        assertFalse(Designer.fromAPIRespJson(new JSONObject(API_DESIGNER + "}")).getFollowing());
    }

    @Test
    public void designerFromFacebookHasNoServiceIdYet() throws Exception {
        Designer designer = Designer.fromFBRespJson(new JSONObject(
                "{\"id\":\"900\",\"name\":\"Zoe\",\"picture\":{\"data\":{\"url\":\"p\"}}}"));
        // The Facebook id fills username and facebookId but not id, which stays null until the
        // service assigns one.
        assertNull(designer.getId());
        assertEquals("900", designer.getUsername());
        assertEquals("900", designer.getFacebookId());
        assertEquals("Zoe", designer.getDisplayName());
        assertEquals("p", designer.getImageUrl());
    }
}
