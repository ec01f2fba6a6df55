/*
 * Lists catalog gift card images by the names in GiftcardGive1.imagesList. Each row is loaded with
 * Picasso from URL_GIFTCARD_IMAGES followed by the name. Tapping a row sets
 * GiftcardGive1.selectedImageName to that name, clears the user's picture string and closes the
 * screen. With no names, it shows an alert and goes back.
 */
package com.fenvarix.soleusmassage.giftcards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;
import com.fenvarix.soleusmassage.R;
import com.fenvarix.soleusmassage.constants.Globals;

import java.util.ArrayList;
import java.util.List;

public class GiftcardImageList extends Activity {
    /**
     * The screen's own copy, made in onCreate, so later changes to GiftcardGive1.imagesList do not
     * change an open list. The adapter and the click listener both index into it.
     */
    List<String> imagesList;
    private Context context;
    private ListView listView;
    private MyAdapter adapter;
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GiftcardGive1.selectedImageName = imagesList.get(position);
            GiftcardGive1.userselectedImageName = "";

            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftcard_my_list);

        context = this;

        imagesList = new ArrayList<>(GiftcardGive1.imagesList);

        // Returns before any adapter is set, so no rows are shown behind the alert.
        if (imagesList.size() == 0) {
            Globals.showAlertAndGoBack(this, "Images", "No images find. You will get a giftcard with a default image");
            return;
        }

        adapter = new MyAdapter(context, R.layout.giftcard_image_cell, imagesList);
        listView = (ListView) findViewById(R.id.lv_reviews);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    public class MyAdapter extends ArrayAdapter<String> {
        private LayoutInflater inflater;
        private int layoutId;

        public MyAdapter(Context context, int layoutId, List<String> rList) {
            super(context, 0, rList);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
        }

        /**
         * Builds each row's URL by appending the name to URL_GIFTCARD_IMAGES. The trim check skips
         * loading only when the whole URL is blank.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(layoutId, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.imageView1);

            String url = Globals.URL_GIFTCARD_IMAGES + imagesList.get(position);
            if (url.trim().length() > 0) {
                Picasso.get()
                        .load(url)
                        .into(holder.image);
            }

            view.setTag(holder);
            return view;
        }

        /**
         * getCount and getItem both read imagesList, the same list given to the base adapter, so
         * the row count and the items match.
         */
        @Override
        public int getCount() {
            return imagesList.size();
        }

        @Override
        public String getItem(int position) {
            super.getItem(position);
            return imagesList.get(position);
        }
    }

    public class ViewHolder {
        public ImageView image;

    }

}
