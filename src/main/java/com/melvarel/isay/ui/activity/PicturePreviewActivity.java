/*
 * Shows a swipeable, zoomable preview of a list of selected media and lets the user delete the
 * item on screen. The list and the starting index are read from the launching intent once. The
 * pager adapter reads the shared selectList directly, so each delete rebuilds the adapter to
 * refresh the pages. The title reads as position+1 over list size and is refreshed on page change
 * and on delete. Every way out goes through onBackPressed, which hands the possibly shortened list
 * back to the caller.
 */
package com.melvarel.isay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.entity.LocalMedia;
import com.melvarel.isay.R;
import com.melvarel.isay.ui.view.GestureViewPager;

import java.util.ArrayList;

public class PicturePreviewActivity extends BaseActivity {

    public static final String IntentKey_ImageList = "IntentKey_ImageList";
    public static final String IntentKey_CurrentPosition = "IntentKey_CurrentPosition";
    private GestureViewPager viewPagerBrowser;
    private ArrayList<LocalMedia> selectList = new ArrayList<>();
    private int currentPosition;
    private RequestOptions options;
    private MyAdapter myAdapter;
    private LinearLayout ll_back;
    private LinearLayout ll_delete;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);

        initIntent();
        initViews();
        initViewPager();
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK with the current list, even when nothing was deleted, so
        // the caller must read the list back under IntentKey_ImageList.
        Intent mIntent = new Intent();
        mIntent.putExtra(IntentKey_ImageList, selectList);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    private void initIntent() {
        selectList = (ArrayList<LocalMedia>) getIntent().getSerializableExtra(IntentKey_ImageList);
        // With no position extra, the preview opens on the first item.
        currentPosition = getIntent().getIntExtra(IntentKey_CurrentPosition, 0);
    }

    private void initViews() {
        options = new RequestOptions().fitCenter();
        viewPagerBrowser = (GestureViewPager) findViewById(R.id.viewPagerBrowser);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // The int addition runs before the string concatenation, so currentPosition 2 with 5 items
        // shows "3/5".
        tv_title.setText(String.valueOf(currentPosition + 1 + "/" + selectList.size()));

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item now on screen, then steps back one place, clamped at 0.
                // Deleting index 2 of 3 leaves "2/2", and deleting index 0 of 3 leaves "1/2".
                selectList.remove(currentPosition);
                if (selectList.size() >= 1) {
                    currentPosition = currentPosition - 1;
                    if (currentPosition < 0) currentPosition = 0;
                    tv_title.setText(String.valueOf(currentPosition + 1 + "/" + selectList.size()));
                    // A new adapter makes the pager read the shortened list again and jump to the
                    // adjusted position.
                    initViewPager();
                } else {
                    // The last item was deleted, so the screen closes and returns an empty list.
                    onBackPressed();
                }
            }
        });
    }

    private void initViewPager() {
        myAdapter = new MyAdapter();
        viewPagerBrowser.setAdapter(myAdapter);
        viewPagerBrowser.setCurrentItem(currentPosition);
        viewPagerBrowser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition equal to the page on screen, so a delete removes that
                // page.
                currentPosition = position;
                tv_title.setText(String.valueOf(position + 1 + "/" + selectList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one page per list entry on demand and reads selectList live, so its count follows
     * deletes once it is set again.
     */
    private class MyAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        public MyAdapter() {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return selectList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as the key, so a plain identity check
            // matches the page.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = layoutInflater.inflate(R.layout.layout_pic_preview, container, false);
            PhotoView imageView = (PhotoView) inflate.findViewById(R.id.imageView);
            // Glide loads each media path into a PhotoView, fit-centred so the whole image shows
            // and can be zoomed.
            String url = selectList.get(position).getPath();
            Glide.with(context).load(url).apply(options).into(imageView);
            container.addView(inflate);
            return inflate;
        }
    }
}
