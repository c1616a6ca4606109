/*
 * Feeds the image slider with DashboardSlider items, loading each item's file URL into an
 * ImageView with Picasso. The slider library calls getCount for the number of pages and
 * onBindViewHolder for each page shown.
 */
package com.zenvetec.shreerinkuwsw.ZENVETECAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvetec.shreerinkuwsw.R;
import com.zenvetec.shreerinkuwsw.model.DashboardSlider;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterViewHolder> {
    Context mctx;
    private final List<DashboardSlider> mSliderItems;


    public SliderAdapter(Context context, List<DashboardSlider> sliderDataArrayList) {
        this.mSliderItems = sliderDataArrayList;
        mctx = context;
    }


    public SliderAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so layout params on the layout's root view are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_layout, null);

        return new SliderAdapterViewHolder(view);
    }




    public void onBindViewHolder(SliderAdapterViewHolder viewHolder, final int position) {

        DashboardSlider sliderItem = mSliderItems.get(position);

        // Logs the URL of every page as it is bound.
        Log.d("cccccccccccccccccc",sliderItem.getFile());

        // Picasso fetches the image asynchronously and sets it on the view when it arrives.
        Picasso.with(mctx).load(sliderItem.getFile()).into(viewHolder.imageViewBackground);
    }


    public int getCount() {
         return mSliderItems.size();
     }

    static class SliderAdapterViewHolder extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;


        public SliderAdapterViewHolder(View itemView) {
            super(itemView);
            imageViewBackground =itemView.findViewById(R.id.myimage);
            this.itemView = itemView;
        }
    }
}
