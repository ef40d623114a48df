/*
 * Shows a paged carousel with one page for each app in the list, followed by one extra page of
 * social network buttons that always comes last. instantiateItem picks the layout by position,
 * binds the text and loads the icon with Glide. It routes every tap to the single
 * OnItemClickListener set by the owner. The inflated view itself is the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.tortevex.common.ui.workout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.tortevex.common.R;
import com.tortevex.common.data.App;

import java.util.ArrayList;
import java.util.List;

public class AppsPagerAdapter extends PagerAdapter {

    /**
     * Callbacks for the pages: onItemClick serves an app page or its download button, and the
     * other three serve the buttons on the closing social page.
     */
    interface OnItemClickListener {
        void onItemClick(App app);

        void onFacebookClick();

        void onInstagramClick();

        void onTwitterClick();
    }

    /**
     * Starts empty, so the pager shows only the social page until setData supplies a list.
     */
    private List<App> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // One page per app plus the social page: three apps give four pages, with positions 0 to 2
        // for apps and 3 for social. The count is never zero.
        return mData.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view;

        // The only position past the last app is the final one, and it gets the social layout.
        if (position < mData.size()) {
            view = inflater.inflate(R.layout.item_app, container, false);

            TextView title = view.findViewById(R.id.title);
            TextView subtitle = view.findViewById(R.id.subtitle);
            ImageView icon = view.findViewById(R.id.icon);
            Button downloadBtn = view.findViewById(R.id.download);

            final App app = mData.get(position);
            title.setText(app.title);
            subtitle.setText(app.subtitle);

            Glide.with(container.getContext())
                    .load(app.icon)
                    .into(icon);

            // Tapping the page and tapping the download button report the same app, so the
            // listener has to be set before any page can be clicked.
            view.setOnClickListener(v -> mOnItemClickListener.onItemClick(app));
            downloadBtn.setOnClickListener(v -> mOnItemClickListener.onItemClick(app));
        } else {
            view = inflater.inflate(R.layout.item_social, container, false);

            View fbBtn = view.findViewById(R.id.fb);
            View instagramBtn = view.findViewById(R.id.instagram);
            View twitterBtn = view.findViewById(R.id.twitter);
            fbBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onFacebookClick();
                }
            });
            instagramBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onInstagramClick();
                }
            });
            twitterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onTwitterClick();
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Only replaces the reference; the pager shows the new list when the adapter is next attached
     * to it.
     */
    public void setData(List<App> data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
