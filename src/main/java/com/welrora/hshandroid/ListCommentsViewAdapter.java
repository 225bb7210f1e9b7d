/*
 * Shows each Comment as one row with the author's name, the comment text with emoji aliases turned
 * into Unicode characters, and the author's picture loaded by Picasso. Rows are read straight from
 * the list given to the constructor, so changes to that list show on the next redraw.
 */
package com.welrora.hshandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrora.hshandroid.domain.Comment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.squareup.picasso.Picasso;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for design details comments
 * showing each comment with its author
 */
public class ListCommentsViewAdapter extends ArrayAdapter<Comment> {

    /**
     * Set to the same list object that the superclass holds, so the superclass's row count and the
     * positions used here always agree.
     */
    private List<Comment> mCommentsList = new ArrayList<Comment>();
    /**
     * Field initializers run after the super call, so getContext() already returns the
     * constructor's context.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public ListCommentsViewAdapter(Context context, int imageViewResourceId, ArrayList<Comment> commentslist)
            throws Exception{

        super(context, imageViewResourceId, commentslist);
        this.mCommentsList = commentslist;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {

        // A new row is inflated on every call and the recycled view is ignored, so no state
        // carries over between rows.
        @SuppressLint("ViewHolder")
        View rowViews = inflater.inflate(R.layout.list_comments, null);

        TextView textView = rowViews.findViewById(R.id.tvCommentBy);
        textView.setText(mCommentsList.get(position).getDesignerName());

        EmojiconTextView textView2 = rowViews.findViewById(R.id.tvCommentIs);
        // Aliases such as ":smile:" in the stored text become the emoji character before display.
        textView2.setText(EmojiParser.parseToUnicode((mCommentsList.get(position).getText())));

        ImageView imageView = rowViews.findViewById(R.id.ivDesignerPhotoForComments);
        Picasso.with(rowViews.getContext()).load(mCommentsList.get(position).getDesignerProfileUrl()).into(imageView);

        return rowViews;

    }

}
