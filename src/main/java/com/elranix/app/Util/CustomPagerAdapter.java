/*
 * ViewPager asks getCount for the number of pages, instantiateItem to build and attach each page,
 * and destroyItem to detach it. The page view itself serves as the page key, and isViewFromObject
 * checks it by identity. The slide list and listener are stored as given references.
 */
package com.elranix.app.Util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.elranix.app.Module.Inicio.Model.SlideImage;

import java.util.List;

/**
 * Pages of the home carousel: one full-size image per slide, loaded from the slide's URL. A tap
 * on a page reports the page's position to OnClickPage.
 */
public class CustomPagerAdapter extends PagerAdapter {

    public interface OnClickPage {
        void onClick(View view, int position);
    }

    private Context context;
    private List<SlideImage> slides;
    private OnClickPage onClickPage;

    public CustomPagerAdapter(Context context, List<SlideImage> slides, OnClickPage onClickPage) {
        this.context = context;
        this.slides = slides;
        this.onClickPage = onClickPage;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for a page.
        return slides == null ? 0 : slides.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Glide loads asynchronously, so the page is attached at once and its image appears when
        // loading ends.
        Glide.with(context).load(slides.get(position).getUrl()).into(imageView);

        // position is final and captured, so each page reports the index it was built for.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; taps then do nothing.
                if (onClickPage != null) {
                    onClickPage.onClick(v, position);
                }
            }
        });

        // Adding the view here and returning that same view is what lets isViewFromObject match it
        // and destroyItem cast the object back to View.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
