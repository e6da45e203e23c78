/*
 * Binds a list of GasCommentPerson records to the rows of a list view. Each row shows an avatar
 * loaded from a remote picture host, a nickname, the comment text, a converted creation time and
 * four ratings. Each rating appears twice: as text with a ".0" suffix and as a row of five star
 * images that setStar1 to setStar4 light. getView inflates a new row or reuses an old one, caches
 * the row's child views in a ViewHolder, and stores that holder both as the view tag and in the
 * adapter's holder field. The setStar methods write through that field, so they are only correct
 * when called right after getView has set it for the row being bound.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.GasCommentPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.view.circlImageview.CircularImage;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GasCommentAdapter extends BaseAdapter {
    /**
     * Used to inflate row layouts and to obtain the image loader in getView.
     */
    private Context context;
    /**
     * Reassigned from YouCheMeApplication.initImageLoader at the start of every getView call; only
     * getView reads it.
     */
    private ImageLoader imageLoader;
    /**
     * Backing data, held as the caller's reference and not copied. Positions index straight into
     * it, so getCount, getItem and getView all agree on its size and order.
     */
    private List<GasCommentPerson> list;
    /**
     * Holder of the row currently being bound. getView overwrites it on every call and setStar1 to
     * setStar4 read it, so it only describes the row of the getView call in progress.
     */
    private ViewHolder holder;

    public GasCommentAdapter(Context context, List<GasCommentPerson> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list shows no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the GasCommentPerson at the position. A position outside the list makes List.get
        // throw IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the record, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched before binding because the avatar load below goes through this loader.
        imageLoader = YouCheMeApplication.initImageLoader(context);
        // A null convertView means the list has no recycled row to offer, so a new row is inflated
        // and its child views are looked up once.
        if (convertView == null) {
            // The parent is passed so its layout params apply. attachToRoot is false because the
            // list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gas_comment, parent, false);
            // A fresh holder per inflated view. It becomes the current holder field and is also
            // stored on the view below.
            holder = new ViewHolder();
            holder.headimage = (CircularImage) convertView.findViewById(R.id.gas_comment_image);
            holder.tx_nickname = (TextView) convertView.findViewById(R.id.gas_comment_name);
            holder.tx_content = (TextView) convertView.findViewById(R.id.gas_comment_content);
            holder.tx_time = (TextView) convertView.findViewById(R.id.gas_comment_time);

            // The star rows are wired in blocks of five images plus one score text each, in the
            // order total, shop, service, oil. setStar1 to setStar4 follow the same order.
            holder.img_one_star1 = (ImageView) convertView.findViewById(R.id.gas_comment_one_star1);
            holder.img_one_star2 = (ImageView) convertView.findViewById(R.id.gas_comment_one_star2);
            holder.img_one_star3 = (ImageView) convertView.findViewById(R.id.gas_comment_one_star3);
            holder.img_one_star4 = (ImageView) convertView.findViewById(R.id.gas_comment_one_star4);
            holder.img_one_star5 = (ImageView) convertView.findViewById(R.id.gas_comment_one_star5);
            holder.tx_star1 = (TextView) convertView.findViewById(R.id.gas_comment_one_starall);

            holder.img_two_star1 = (ImageView) convertView.findViewById(R.id.gas_comment_two_star1);
            holder.img_two_star2 = (ImageView) convertView.findViewById(R.id.gas_comment_two_star2);
            holder.img_two_star3 = (ImageView) convertView.findViewById(R.id.gas_comment_two_star3);
            holder.img_two_star4 = (ImageView) convertView.findViewById(R.id.gas_comment_two_star4);
            holder.img_two_star5 = (ImageView) convertView.findViewById(R.id.gas_comment_two_star5);
            holder.tx_star2 = (TextView) convertView.findViewById(R.id.gas_comment_two_starall);

            holder.img_three_star1 = (ImageView) convertView.findViewById(R.id.gas_comment_three_star1);
            holder.img_three_star2 = (ImageView) convertView.findViewById(R.id.gas_comment_three_star2);
            holder.img_three_star3 = (ImageView) convertView.findViewById(R.id.gas_comment_three_star3);
            holder.img_three_star4 = (ImageView) convertView.findViewById(R.id.gas_comment_three_star4);
            holder.img_three_star5 = (ImageView) convertView.findViewById(R.id.gas_comment_three_star5);
            holder.tx_star3 = (TextView) convertView.findViewById(R.id.gas_comment_three_starall);

            holder.img_four_star1 = (ImageView) convertView.findViewById(R.id.gas_comment_four_star1);
            holder.img_four_star2 = (ImageView) convertView.findViewById(R.id.gas_comment_four_star2);
            holder.img_four_star3 = (ImageView) convertView.findViewById(R.id.gas_comment_four_star3);
            holder.img_four_star4 = (ImageView) convertView.findViewById(R.id.gas_comment_four_star4);
            holder.img_four_star5 = (ImageView) convertView.findViewById(R.id.gas_comment_four_star5);
            holder.tx_star4 = (TextView) convertView.findViewById(R.id.gas_comment_four_starall);

            // The tag lets the reuse branch recover this holder without repeating the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            // A recycled row brings back the holder made when it was inflated. Every text and star
            // image is rewritten below, so nothing from the row's previous item stays visible.
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar URL is this fixed host prefix followed by the record's face value, joined
        // with no separator. For example, a face of "a/b.jpg" becomes the prefix plus "a/b.jpg".
        String picHost = "http://pic.carapp.example/";
        // Loads the avatar asynchronously into headimage, using the display options and listener
        // shared through YouCheMeApplication.
        imageLoader.displayImage((picHost + list.get(position).getFace()), holder.headimage, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
        holder.tx_nickname.setText(list.get(position).getNickname());
        holder.tx_content.setText(list.get(position).getContent());
        // The raw creation time goes through BitmapLoadUpUtil.TimeStamp2Date before display.
        holder.tx_time.setText(BitmapLoadUpUtil.TimeStamp2Date(list.get(position).getCreat_time()));
        // Each score text is the rating followed by ".0" and the suffix, so a total of 4 shows as
        // "4.0分". The four lines map total, shop, service and oil stars to the first through
        // fourth rows.
        holder.tx_star1.setText(list.get(position).getTotal_star() + ".0分");
        holder.tx_star2.setText(list.get(position).getShop_star() + ".0分");
        holder.tx_star3.setText(list.get(position).getService_star() + ".0分");
        holder.tx_star4.setText(list.get(position).getOil_star() + ".0分");
        // Integer.valueOf results are unboxed to int for the star setters. They must run after the
        // holder field is set above, because they draw through it. A value outside 1..5 takes each
        // setter's default branch.
        setStar1(Integer.valueOf(list.get(position).getTotal_star()));
        setStar2(Integer.valueOf(list.get(position).getShop_star()));
        setStar3(Integer.valueOf(list.get(position).getService_star()));
        setStar4(Integer.valueOf(list.get(position).getOil_star()));
        return convertView;
    }

    // Lights the first total_star stars of the first row; values outside 1..5 light no stars.
    protected void setStar1(int total_star) {
        // Every branch sets all five images, not just the lit ones, because a recycled row may
        // still show the stars of an earlier item. For example, 2 sets stars 1–2 to star_click and
        // stars 3–5 to star_unclick.
        switch (total_star) {
            case 1:
                holder.img_one_star1.setImageResource(R.drawable.star_click);
                holder.img_one_star2.setImageResource(R.drawable.star_unclick);
                holder.img_one_star3.setImageResource(R.drawable.star_unclick);
                holder.img_one_star4.setImageResource(R.drawable.star_unclick);
                holder.img_one_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 2:
                holder.img_one_star1.setImageResource(R.drawable.star_click);
                holder.img_one_star2.setImageResource(R.drawable.star_click);
                holder.img_one_star3.setImageResource(R.drawable.star_unclick);
                holder.img_one_star4.setImageResource(R.drawable.star_unclick);
                holder.img_one_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 3:
                holder.img_one_star1.setImageResource(R.drawable.star_click);
                holder.img_one_star2.setImageResource(R.drawable.star_click);
                holder.img_one_star3.setImageResource(R.drawable.star_click);
                holder.img_one_star4.setImageResource(R.drawable.star_unclick);
                holder.img_one_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 4:
                holder.img_one_star1.setImageResource(R.drawable.star_click);
                holder.img_one_star2.setImageResource(R.drawable.star_click);
                holder.img_one_star3.setImageResource(R.drawable.star_click);
                holder.img_one_star4.setImageResource(R.drawable.star_click);
                holder.img_one_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 5:
                holder.img_one_star1.setImageResource(R.drawable.star_click);
                holder.img_one_star2.setImageResource(R.drawable.star_click);
                holder.img_one_star3.setImageResource(R.drawable.star_click);
                holder.img_one_star4.setImageResource(R.drawable.star_click);
                holder.img_one_star5.setImageResource(R.drawable.star_click);
                break;
            default:
                holder.img_one_star1.setImageResource(R.drawable.star_unclick);
                holder.img_one_star2.setImageResource(R.drawable.star_unclick);
                holder.img_one_star3.setImageResource(R.drawable.star_unclick);
                holder.img_one_star4.setImageResource(R.drawable.star_unclick);
                holder.img_one_star5.setImageResource(R.drawable.star_unclick);
                break;
        }
    }

    /**
     * Same pattern as setStar1 for the second row (shop_star). Values outside 1..5 light no
     * stars in that row.
     */
    protected void setStar2(int shop_star) {
        // For example, a shop_star of 4 lights stars 1–4 of the second row and sets star 5 back to
        // star_unclick.
        switch (shop_star) {
            case 1:
                holder.img_two_star1.setImageResource(R.drawable.star_click);
                holder.img_two_star2.setImageResource(R.drawable.star_unclick);
                holder.img_two_star3.setImageResource(R.drawable.star_unclick);
                holder.img_two_star4.setImageResource(R.drawable.star_unclick);
                holder.img_two_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 2:
                holder.img_two_star1.setImageResource(R.drawable.star_click);
                holder.img_two_star2.setImageResource(R.drawable.star_click);
                holder.img_two_star3.setImageResource(R.drawable.star_unclick);
                holder.img_two_star4.setImageResource(R.drawable.star_unclick);
                holder.img_two_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 3:
                holder.img_two_star1.setImageResource(R.drawable.star_click);
                holder.img_two_star2.setImageResource(R.drawable.star_click);
                holder.img_two_star3.setImageResource(R.drawable.star_click);
                holder.img_two_star4.setImageResource(R.drawable.star_unclick);
                holder.img_two_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 4:
                holder.img_two_star1.setImageResource(R.drawable.star_click);
                holder.img_two_star2.setImageResource(R.drawable.star_click);
                holder.img_two_star3.setImageResource(R.drawable.star_click);
                holder.img_two_star4.setImageResource(R.drawable.star_click);
                holder.img_two_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 5:
                holder.img_two_star1.setImageResource(R.drawable.star_click);
                holder.img_two_star2.setImageResource(R.drawable.star_click);
                holder.img_two_star3.setImageResource(R.drawable.star_click);
                holder.img_two_star4.setImageResource(R.drawable.star_click);
                holder.img_two_star5.setImageResource(R.drawable.star_click);
                break;
            default:
                holder.img_two_star1.setImageResource(R.drawable.star_unclick);
                holder.img_two_star2.setImageResource(R.drawable.star_unclick);
                holder.img_two_star3.setImageResource(R.drawable.star_unclick);
                holder.img_two_star4.setImageResource(R.drawable.star_unclick);
                holder.img_two_star5.setImageResource(R.drawable.star_unclick);
                break;
        }
    }

    /**
     * Same pattern as setStar1 for the third row (service_star). Values outside 1..5 light no
     * stars in that row.
     */
    protected void setStar3(int service_star) {
        // For example, a service_star of 0 or 6 reaches default, and all five images in the third
        // row are reset to star_unclick. This reset also clears stars left over from a reused row.
        switch (service_star) {
            case 1:
                holder.img_three_star1.setImageResource(R.drawable.star_click);
                holder.img_three_star2.setImageResource(R.drawable.star_unclick);
                holder.img_three_star3.setImageResource(R.drawable.star_unclick);
                holder.img_three_star4.setImageResource(R.drawable.star_unclick);
                holder.img_three_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 2:
                holder.img_three_star1.setImageResource(R.drawable.star_click);
                holder.img_three_star2.setImageResource(R.drawable.star_click);
                holder.img_three_star3.setImageResource(R.drawable.star_unclick);
                holder.img_three_star4.setImageResource(R.drawable.star_unclick);
                holder.img_three_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 3:
                holder.img_three_star1.setImageResource(R.drawable.star_click);
                holder.img_three_star2.setImageResource(R.drawable.star_click);
                holder.img_three_star3.setImageResource(R.drawable.star_click);
                holder.img_three_star4.setImageResource(R.drawable.star_unclick);
                holder.img_three_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 4:
                holder.img_three_star1.setImageResource(R.drawable.star_click);
                holder.img_three_star2.setImageResource(R.drawable.star_click);
                holder.img_three_star3.setImageResource(R.drawable.star_click);
                holder.img_three_star4.setImageResource(R.drawable.star_click);
                holder.img_three_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 5:
                holder.img_three_star1.setImageResource(R.drawable.star_click);
                holder.img_three_star2.setImageResource(R.drawable.star_click);
                holder.img_three_star3.setImageResource(R.drawable.star_click);
                holder.img_three_star4.setImageResource(R.drawable.star_click);
                holder.img_three_star5.setImageResource(R.drawable.star_click);
                break;
            default:
                holder.img_three_star1.setImageResource(R.drawable.star_unclick);
                holder.img_three_star2.setImageResource(R.drawable.star_unclick);
                holder.img_three_star3.setImageResource(R.drawable.star_unclick);
                holder.img_three_star4.setImageResource(R.drawable.star_unclick);
                holder.img_three_star5.setImageResource(R.drawable.star_unclick);
                break;
        }
    }

    /**
     * Same pattern as setStar1 for the fourth row (oilprice_star). Values outside 1..5 light no
     * stars in that row.
     */
    protected void setStar4(int oilprice_star) {
        // Draws into whatever row the holder field currently points to. A call made outside
        // getView would change the last row bound, not a chosen one.
        switch (oilprice_star) {
            case 1:
                holder.img_four_star1.setImageResource(R.drawable.star_click);
                holder.img_four_star2.setImageResource(R.drawable.star_unclick);
                holder.img_four_star3.setImageResource(R.drawable.star_unclick);
                holder.img_four_star4.setImageResource(R.drawable.star_unclick);
                holder.img_four_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 2:
                holder.img_four_star1.setImageResource(R.drawable.star_click);
                holder.img_four_star2.setImageResource(R.drawable.star_click);
                holder.img_four_star3.setImageResource(R.drawable.star_unclick);
                holder.img_four_star4.setImageResource(R.drawable.star_unclick);
                holder.img_four_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 3:
                holder.img_four_star1.setImageResource(R.drawable.star_click);
                holder.img_four_star2.setImageResource(R.drawable.star_click);
                holder.img_four_star3.setImageResource(R.drawable.star_click);
                holder.img_four_star4.setImageResource(R.drawable.star_unclick);
                holder.img_four_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 4:
                holder.img_four_star1.setImageResource(R.drawable.star_click);
                holder.img_four_star2.setImageResource(R.drawable.star_click);
                holder.img_four_star3.setImageResource(R.drawable.star_click);
                holder.img_four_star4.setImageResource(R.drawable.star_click);
                holder.img_four_star5.setImageResource(R.drawable.star_unclick);
                break;
            case 5:
                holder.img_four_star1.setImageResource(R.drawable.star_click);
                holder.img_four_star2.setImageResource(R.drawable.star_click);
                holder.img_four_star3.setImageResource(R.drawable.star_click);
                holder.img_four_star4.setImageResource(R.drawable.star_click);
                holder.img_four_star5.setImageResource(R.drawable.star_click);
                break;
            default:
                holder.img_four_star1.setImageResource(R.drawable.star_unclick);
                holder.img_four_star2.setImageResource(R.drawable.star_unclick);
                holder.img_four_star3.setImageResource(R.drawable.star_unclick);
                holder.img_four_star4.setImageResource(R.drawable.star_unclick);
                holder.img_four_star5.setImageResource(R.drawable.star_unclick);
                break;
        }
    }

    /**
     * One instance per inflated row view. getView fills its fields once at inflation, and they are
     * reused for every later item bound to that view.
     */
    class ViewHolder {
        public CircularImage headimage;
        public TextView tx_name;
        public TextView tx_nickname;
        public TextView tx_content;
        public TextView tx_time;
        public TextView tx_star1,tx_star2,tx_star3,tx_star4;
        ImageView img_one_star1,img_one_star2,img_one_star3,img_one_star4,img_one_star5;
        ImageView img_two_star1,img_two_star2,img_two_star3,img_two_star4,img_two_star5;
        ImageView img_three_star1,img_three_star2,img_three_star3,img_three_star4,img_three_star5;
        ImageView img_four_star1,img_four_star2,img_four_star3,img_four_star4,img_four_star5;
    }

    // Fades an image in only the first time its URI is displayed.
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record is shared by every listener instance. Once a URI has faded in,
         * later loads of it show without animation for as long as the class is loaded. It is a
         * synchronized list because it is shared, and it gains one entry per distinct URI. No
         * shown code removes entries.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());


        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means there is nothing to animate, so the URI is not recorded and a
            // later successful load can still fade in.
            if (loadedImage != null) {
                // The cast assumes the listener is only used with ImageView targets. Any other
                // view type would throw ClassCastException here.
                ImageView imageView = (ImageView) view;
                // contains scans the list linearly, so each check costs time proportional to the
                // number of URIs already shown.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the already-set image in over 500 ms. The URI is then recorded so
                    // later completions for it skip this branch.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


}
