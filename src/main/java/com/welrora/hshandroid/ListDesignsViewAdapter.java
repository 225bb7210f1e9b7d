/*
 * Shows a list of designs, with each row holding only the design's name. The list given to
 * ArrayAdapter is also kept in mDesignsList, so the row count that ArrayAdapter reports and the
 * rows that getView builds come from the same list.
 */
package com.welrora.hshandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrora.hshandroid.domain.Design;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for designs
 */
public class ListDesignsViewAdapter extends ArrayAdapter<Design> {

    private List<Design> mDesignsList = new ArrayList<>();
    /**
     * Field initializers run after the super constructor returns, so getContext already holds the
     * context here.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    private String viewLocation;

    /**
     * Initializes the designs list
     * @param context Context that design card gonna display
     * @param imageViewResourceId image view resource id
     * @param designslist design details list
     */
    public ListDesignsViewAdapter(Context context, int imageViewResourceId, ArrayList<Design> designslist) {
        super(context, imageViewResourceId, designslist);
        // Replaces the empty list from the field initializer with the list passed in, which is the
        // one whose rows are drawn.
        this.mDesignsList = designslist;
    }

    /**
     * Set where the list is shown (HOME or MYDESIGNS)
     * @param viewLocation location of the list
     */
    public void setViewLocation(String viewLocation) {
        this.viewLocation = viewLocation;
    }

    /**
     * Builds the row for one design in the list
     * @param position relevant position in list
     * @param view recycled view, not used
     * @param parent The parent ViewGroup of the row
     * @return the view layout
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // Inflates a new row on every call and ignores the recycled view. With no parent given,
        // the row's root layout parameters are not applied.
        View rowViews = inflater.inflate(R.layout.list_designs, null);

        TextView textView = rowViews.findViewById(R.id.tvDesignName);
        textView.setText(mDesignsList.get(position).getName());

        return rowViews;
    }

}
