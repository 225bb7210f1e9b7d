/*
 * Lists Designer rows with name, picture, design count, follower count, and follow or unfollow
 * controls whose visibility depends on the viewCrash mode. Tapping follow or unfollow hides that
 * button and clears the label at once. It then opens a confirmation dialog that shows the same
 * designer's details. "Yes" sends a GET to the follow or unfollow URL with the current user's id
 * from USER_INFO. "No", cancelling, or a failed request call notifyDataSetChanged, which rebuilds
 * every row from the unchanged list and so brings the controls back. Success changes nothing in
 * the list, so the row keeps its tapped look only until the next redraw.
 */
package com.welrora.hshandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrora.hshandroid.domain.Designer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * List adapter for designers
 */
public class ListDesignersViewAdapter extends ArrayAdapter<Designer> {

    /**
     * Same list object as the superclass holds, so positions passed to getView index it directly.
     */
    private List<Designer> mDesignersList = new ArrayList<>();
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /**
     * Mode string: "DESIGNERS", "CRASHING" or "CRASHES". Any other value, including the initial
     * null, leaves both buttons and the label as the layout defines them.
     */
    private String viewCrash;

    /**
     * Initializes the designers list
     * @param context Context that design card gonna display
     * @param imageViewResourceId image view resource id
     * @param designerslist designer details list
     */
    public ListDesignersViewAdapter(Context context, int imageViewResourceId, ArrayList<Designer> designerslist) {
        super(context, imageViewResourceId, designerslist);
        this.mDesignersList = designerslist;
    }

    /**
     * Which kind of list is shown (designers, crashing or crashes)
     * @return current view
     */
    public String getViewCrash() {
        return viewCrash;
    }

    /**
     * Set which kind of list is shown
     * @param viewCrash view to show
     */
    public void setViewCrash(String viewCrash) {
        // Does not redraw; rows take the new mode the next time getView runs.
        this.viewCrash = viewCrash;
    }

    /**
     * Builds the row for one designer in the list
     * @param position relevant position in list
     * @param view recycled view, not used
     * @param parent The parent ViewGroup of the row
     * @return the view layout
     */
    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call, so the visibility changes made below always start
        // from the layout's defaults.
        @SuppressLint("ViewHolder")
        View rowViews = inflater.inflate(R.layout.list_designers, null);

        TextView textView = rowViews.findViewById(R.id.tvUserName);
        textView.setText(mDesignersList.get(position).getDisplayName());

        // An exception while setting the followers count is swallowed here so that the rest of the
        // row is still built.
        try {
            TextView tvFollowersCount = rowViews.findViewById(R.id.tvFollowersCount);
            tvFollowersCount.setText(String.valueOf(mDesignersList.get(position).getFollowersCount()));
        } catch (Exception e){
            e.getStackTrace();
        }

        ImageView imageView = rowViews.findViewById(R.id.ivDesigner);
        Picasso.with(rowViews.getContext()).load(mDesignersList.get(position).getImageUrl()).into(imageView);

        // Captured by both click listeners and changed by the mode switch below, so one row's
        // label reflects whichever happened last.
        TextView followLable = rowViews.findViewById(R.id.tvFollowLable);

        TextView tvDesignsCount = rowViews.findViewById(R.id.tvDesignsCount);
        tvDesignsCount.setText(String.valueOf(mDesignersList.get(position).getDesignsCount()));

        TextView tvFollowersCount = rowViews.findViewById(R.id.tvFollowersCount);
        tvFollowersCount.setText(String.valueOf(mDesignersList.get(position).getFollowersCount()));

        ImageView ivFollowBtn = rowViews.findViewById(R.id.ivFollowBtn);
        ivFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden before the dialog opens to give immediate feedback. It
                // returns only when the list is redrawn.
                followLable.setText("");
                ivFollowBtn.setVisibility(View.GONE);
                // The captured position is used again when the dialog opens and when "Yes" is
                // pressed, so it assumes the list has not been reordered in between.
                alartDialogFollow(position);

            }
        });

        ImageView ivUnFollowBtn = rowViews.findViewById(R.id.ivUnFollowBtn);
        ivUnFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followLable.setText("");
                ivUnFollowBtn.setVisibility(View.GONE);
                alartDialogUnFollow(position);
            }
        });

        // DESIGNERS hides follow for designers the user already follows. CRASHING swaps in the
        // unfollow button labelled "UNCRASH". CRASHES hides both label and follow button.
        // INVISIBLE keeps the button's space in the row, while the GONE used in the click handlers
        // collapses it.
        if (Objects.equals(viewCrash, "DESIGNERS")) {
            if (mDesignersList.get(position).getFollowing()){
                ivFollowBtn.setVisibility(View.INVISIBLE);
            }
        } else if (Objects.equals(viewCrash, "CRASHING")) {
            ivFollowBtn.setVisibility(View.INVISIBLE);
            ivUnFollowBtn.setVisibility(View.VISIBLE);
            followLable.setText("UNCRASH");
        } else if (Objects.equals(viewCrash, "CRASHES")) {
            followLable.setVisibility(View.INVISIBLE);
            ivFollowBtn.setVisibility(View.INVISIBLE);
        }

        return rowViews;

    }

    /**
     * The URL is the base plus the designer id plus "?myId=" and the follower id, so ids 42 and 7
     * give base + "42?myId=7". The ids are appended as they are, and a null id appears as the text
     * "null".
     */
    private void followDesigner(String designerId, String followerId) {

        String url = Constant.DESIGNER_FOLLOW_URL + designerId
                + "?myId=" + followerId;

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), url, null, "application/json",
                new AsyncHttpResponseHandler() {
                    // Nothing to do on success, because the row was already changed when the
                    // button was tapped.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // shows the row as the server still has it
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Same as followDesigner but against the unfollow URL, with the same URL shape and failure
     * handling.
     */
    private void unFollowDesigner(String designerId, String followerId) {

        String url = Constant.DESIGNER_UNFOLLOW_URL + designerId
                + "?myId=" + followerId;

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), url, null, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // shows the row as the server still has it
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Open Alert dialog to send choice of user of Follow
     * @param position relative position in list
     */
    @SuppressLint("InflateParams")
    private void alartDialogFollow(int position) {

        // Dialog content is inflated with no parent because the dialog attaches it through
        // setView.
        View rowView = inflater.inflate(R.layout.alart_dialog_follow, null);

        TextView textView = rowView.findViewById(R.id.tvAlartProfileName);
        textView.setText(mDesignersList.get(position).getDisplayName());

        ImageView imageView = rowView.findViewById(R.id.ivAlartProfileImage);
        Picasso.with(rowView.getContext()).load(mDesignersList.get(position).getImageUrl()).into(imageView);

        TextView tvDesignsCount = rowView.findViewById(R.id.tvDesignsCountAlart);
        tvDesignsCount.setText(String.valueOf(mDesignersList.get(position).getDesignsCount()));

        TextView tvFollowersCount = rowView.findViewById(R.id.tvFollowersCountAlart);
        tvFollowersCount.setText(String.valueOf(mDesignersList.get(position).getFollowersCount()));

        // AlertDialog needs a context that can show windows, so the adapter has to be built with
        // an Activity context for this to open.
        new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setView(rowView)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The current user's id is read from preferences when "Yes" is pressed,
                        // not when the dialog was opened.
                        followDesigner(mDesignersList.get(position).getId(),
                                getUserFromSharedPref().getId());
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Redrawing rebuilds the row from the list and brings back the hidden
                        // button and cleared label.
                        notifyDataSetChanged();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Reached by back press or an outside tap, which setCancelable(true)
                        // allows; the redraw restores the row in the same way as "No".
                        notifyDataSetChanged();
                    }
                })
                .show();

    }

    @SuppressLint("InflateParams")
    private void alartDialogUnFollow(int position) {

        View rowView = inflater.inflate(R.layout.alart_dialog_unfollow, null);

        TextView textView = rowView.findViewById(R.id.tvAlartProfileName);
        textView.setText(mDesignersList.get(position).getDisplayName());

        ImageView imageView = rowView.findViewById(R.id.ivAlartProfileImage);
        Picasso.with(rowView.getContext()).load(mDesignersList.get(position).getImageUrl()).into(imageView);

        TextView tvDesignsCount = rowView.findViewById(R.id.tvDesignsCountAlart);
        tvDesignsCount.setText(String.valueOf(mDesignersList.get(position).getDesignsCount()));

        TextView tvFollowersCount = rowView.findViewById(R.id.tvFollowersCountAlart);
        tvFollowersCount.setText(String.valueOf(mDesignersList.get(position).getFollowersCount()));

        new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setView(rowView)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        unFollowDesigner(mDesignersList.get(position).getId(),
                                getUserFromSharedPref().getId());
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        notifyDataSetChanged();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        notifyDataSetChanged();
                    }
                })
                .show();

    }

    /**
     * Builds the logged-in user from USER_INFO; callers here read only its id, so a missing "id"
     * key becomes "?myId=null" in the request URL.
     */
    private Designer getUserFromSharedPref(){
        SharedPreferences sharedpreferences = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        // Getting all available data
        String id = sharedpreferences.getString("id", null);
        String username = sharedpreferences.getString("username", null);
        String displayName = sharedpreferences.getString("displayName", null);
        String imageUrl = sharedpreferences.getString("imageUrl", null);
        String facebookId = sharedpreferences.getString("facebookId", null);
        String loggedInFrom = sharedpreferences.getString("loggedInFrom", null);

        // The following flag and both counts are fixed at false and 0 because nothing in this
        // adapter reads them for the current user.
        return new Designer(id, username, displayName, imageUrl, facebookId, loggedInFrom, false, 0, 0, new ArrayList<>(),
                new ArrayList<>());
    }

}
