/*
 * Checks that the comments adapter shows a comment's author and replaces an emoji shortcode in the
 * text with the emoji. The comment is parsed with Gson, the same way the app reads its data.
 */
package com.welrora.hshandroid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrora.hshandroid.domain.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void commentRowsShowTheAuthorAndTheTextWithEmoji() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Gson fills Comment's fields by name, so the JSON keys must match designerName, text and
        // designerProfileUrl.
        ArrayList<Comment> comments = new Gson().fromJson("[{\"designerName\":\"Yara\",\"text\":\"Lovely :smile:\","
                + "\"designerProfileUrl\":\"" + Constant.ROOM_IMAGE_URL + "yara.jpg\"}]", new TypeToken<ArrayList<Comment>>() { }.getType());
        ListView list = new ListView(context);
        list.setAdapter(new ListCommentsViewAdapter(context, R.layout.list_comments, comments));

        assertEquals("Yara", AppTestBase.rowText(list, 0, R.id.tvCommentBy));
        // The expected text has the emoji, written as a UTF-16 surrogate pair, in place of
        // :smile:.
        assertEquals("Lovely \uD83D\uDE04", AppTestBase.rowText(list, 0, R.id.tvCommentIs));
    }
}
