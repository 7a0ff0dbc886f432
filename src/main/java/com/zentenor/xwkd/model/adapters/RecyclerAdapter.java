/*
 * Feeds the news list's RecyclerView with twelve row layouts, chosen per NewsItem. getItemViewType
 * maps an item's ctype, dtype and image type to a view-type constant. onCreateViewHolder inflates
 * the matching layout into a holder. onBindViewHolder then fills that holder according to its
 * class and wires clicks back to the RecommendFragment. Plain rows open through
 * fragment.openNewsItem, rows that may carry an ad item go through openItem and the shared ad
 * PendingIntent, tag rows load a URL or title through the fragment's state controller, and
 * native-ad rows host the SDK's ad view. The activity, inflater and screen width are set once in
 * the constructor and shared by all holders.
 */
package com.zentenor.xwkd.model.adapters;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valvorix.ad.sdk.NativeExpressADItem;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.util.DensityUtils;
import com.zentenor.xwkd.util.DateUtils;
import com.zentenor.xwkd.util.Logger;
import com.zentenor.xwkd.fragments.BodyMainChildrenFragments.RecommendFragment;
import com.zentenor.xwkd.model.items.NewsItem;
import com.zentenor.xwkd.model.items.WeiboHotItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

//实现RecyclerView列表项
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller owns the list. After changing it, the caller
     * must notify the adapter, because the count and view types are read from this list on every
     * call.
     */
    private List<NewsItem> items;
    /**
     * Receives plain item clicks through openNewsItem and supplies the state controller that tag
     * clicks use.
     */
    private RecommendFragment fragment;
    /**
     * Built once in the constructor and handed to ad items' handleClick in openItem.
     */
    private PendingIntent adPendingIntent;

    /**
     * The context must be a SparrowActivity, or the cast throws ClassCastException. The activity
     * supplies the window manager, the inflater context, the PendingIntent sender and the context
     * later given to WeiboHotAdapter.
     */
    public RecyclerAdapter(Context context, List<NewsItem> items, RecommendFragment fragment) {
        activity = (SparrowActivity) context;
        windowManager = activity.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);//Get the windows size
        // Width in pixels, read later by ThreeImageHolder and FourImageHolder to size their
        // images, so it must be set before any holder is created.
        screenWidth = size.x;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.fragment = fragment;
        Intent adIntent = new Intent(activity, NewsActivity.class);
        adIntent.setAction("EXTRA_NATIVE_AD_URL");
        // Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent for
        // this NewsActivity intent is reused with its extras replaced, rather than a second one
        // being made.
        adPendingIntent = PendingIntent.getActivity(activity, 0, adIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //可以实现列表项的不同的分类样式
    @Override
    public int getItemViewType(int position) {
        // Stays TWO_TEXT for unknown ctype values, and for ctype "1" when dtype or the image type
        // matches no case.
        int viewTpye = TWO_TEXT;
        // Guards only the empty list; otherwise position is assumed to lie within items.
        if (items.size() > 0) {
            String type = items.get(position).getCtype();
            int dtype = items.get(position).getDtype();
            int itemImgType = items.get(position).getImgType();
            // ctype must not be null, since equals is called on it. For ctype "0", dtype 0 gives
            // TWO_TEXT, 1 gives THREE_IMAGE, 3 gives ONE_IMAGES and any other value gives
            // TWO_TEXT.
            if (type.equals("0")) {
                switch (dtype) {
                    case 0:
                        viewTpye = TWO_TEXT;
                        break;
                    case 1:
                        viewTpye = THREE_IMAGE;
                        break;
                    case 3:
                        viewTpye = ONE_IMAGES;
                        break;
                    default:
                        viewTpye = TWO_TEXT;
                        break;
                }
            } else if (type.equals("1")) {
                // ctype "1" rows are the ones bound through openItem and ad exposure. For example,
                // dtype 1 with imgType 1 gives SIX_IMAGE and with imgType 0 gives FOUR_IMAGE. With
                // imgType 2 neither branch runs, so the starting TWO_TEXT is returned.
                switch (dtype) {
                    case 0:
                        viewTpye = EIGHT_TEXT;
                        break;
                    case 1:
                        if (itemImgType == 0) {
                            viewTpye = FOUR_IMAGE;
                        } else if (itemImgType == 1) {
                            viewTpye = SIX_IMAGE;
                        }
                        break;
                    case 3:
                        viewTpye = FIVE_IMAGES;
                        break;
                    default:
                        break;
                }

            } else if (type.equals("2")) {
                // ctype values "2" to "6" pick one layout each, whatever dtype and image type
                // hold.
                viewTpye = NINE_IMAGE;
            } else if (type.equals("3")) {//标签排行榜
                viewTpye = TAGS;
            } else if (type.equals("4")) {//微博热榜
                viewTpye = WEIBO_HOT;
            } else if (type.equals("5")) {
                viewTpye = TEN_IMAGE;
            } else if (type.equals("6")) {//广点通广告
                viewTpye = NATIVE_AD;
            }
        }
        return viewTpye;
    }

    @Override
    public int getItemCount() {
        // Read straight from the shared list, so it changes as soon as the caller edits that list.
        return items.size();
    }

    /**
     * View-type ids. Every value getItemViewType returns has a matching case in
     * onCreateViewHolder, so the values must stay distinct and the two switches must change
     * together.
     */
    private static final int TWO_TEXT = 0;
    private static final int THREE_IMAGE = 1;
    private static final int ONE_IMAGES = 2;
    private static final int EIGHT_TEXT = 3;
    private static final int FOUR_IMAGE = 4;
    private static final int SIX_IMAGE = 5;
    private static final int FIVE_IMAGES = 6;
    private static final int NINE_IMAGE = 7;
    private static final int TAGS = 8;//标签排行榜
    private static final int WEIBO_HOT = 9;//微博热榜
    private static final int TEN_IMAGE = 10;
    private static final int NATIVE_AD = 11;//广点通广告

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, not the view type, decides which branch binds. A null item binds
        // nothing, so the recycled holder keeps showing its previous content.
        final NewsItem item = items.get(position);
        if (item != null) {
            if (holder instanceof OneImagesHolder) {
                ((OneImagesHolder) holder).title.setText(item.getTitle());
                ((OneImagesHolder) holder).resource.setText(item.getResource());
                ((OneImagesHolder) holder).time.setText(DateUtils.formatTime(item.getDate()));
                // Null or empty image URLs are skipped without clearing the view, so a recycled
                // holder keeps the image from its earlier item in that slot.
                if (!TextUtils.isEmpty(item.getUrl_imge_one())) {
                    ((OneImagesHolder) holder).imageOne.setImageURI(Uri.parse(item.getUrl_imge_one()));//设置图片
                }
                if (!TextUtils.isEmpty(item.getUrl_imge_two())) {
                    ((OneImagesHolder) holder).imageTwo.setImageURI(Uri.parse(item.getUrl_imge_two()));
                }
                if (!TextUtils.isEmpty(item.getUrl_imge_three())) {
                    ((OneImagesHolder) holder).imageThree.setImageURI(Uri.parse(item.getUrl_imge_three()));
                }
                Logger.debug("childimg", " img " + item.getUrl_imge_one());
                ((OneImagesHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These plain rows open the item directly and bypass openItem, so even an
                        // item with a null URL reaches openNewsItem.
                        fragment.openNewsItem(item);
                    }
                });
            } else if (holder instanceof TwoTextHolder) {
                ((TwoTextHolder) holder).title.setText(item.getTitle());
                ((TwoTextHolder) holder).resource.setText(item.getResource());
                ((TwoTextHolder) holder).time.setText(DateUtils.formatTime(item.getDate()));
                ((TwoTextHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.openNewsItem(item);
                    }
                });
            } else if (holder instanceof ThreeImageHolder) {
                ((ThreeImageHolder) holder).title.setText(item.getTitle());
                ((ThreeImageHolder) holder).resource.setText(item.getResource());
                ((ThreeImageHolder) holder).time.setText(DateUtils.formatTime(item.getDate()));
                if (!TextUtils.isEmpty(item.getUrl_imge_one())) {
                    ((ThreeImageHolder) holder).imageView.setImageURI(Uri.parse(item.getUrl_imge_one()));//设置图片
                }
                Logger.debug("childimg", " img three " + item.getUrl_imge_one());
                ((ThreeImageHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.openNewsItem(item);
                    }
                });
            } else if (holder instanceof EightTextHolder) {
                Log.i(this.logTag, "onBindViewHolder: 4");
                ((EightTextHolder) holder).title.setText(item.getTitle());
                ((EightTextHolder) holder).resource.setText(item.getResource());
                ((EightTextHolder) holder).time.setText(DateUtils.formatTime(item.getDate()));

                // Reports an exposure on the row's main view on every bind, so scrolling a row
                // back into view reports again. Only items that carry an ad item report.
                if (item.getAdItem() != null) {
                    item.getAdItem().onExposured(((EightTextHolder) holder).main);
                }

                ((EightTextHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routed through openItem so that an ad item handles the click before a
                        // plain open is tried. The listener reads main from the final holder it
                        // captured.
                        openItem(item, ((EightTextHolder) holder).main);
                    }
                });

            } else if (holder instanceof FourImageHolder) {
                Log.i(this.logTag, "onBindViewHolder: 5");
                ((FourImageHolder) holder).title.setText(item.getTitle());
                ((FourImageHolder) holder).resource.setText(item.getResource());
                ((FourImageHolder) holder).time.setText(DateUtils.formatTime(item.getDate()));
                if (!TextUtils.isEmpty(item.getUrl_imge_one())) {
                    ((FourImageHolder) holder).imageView.setImageURI(Uri.parse(item.getUrl_imge_one()));//设置图片
                }
                Logger.debug("childimg", " img five" + item.getUrl_imge_one());
                // Same exposure rule as the text-only ad row: reported on each bind, only when an
                // ad item is present.
                if (item.getAdItem() != null) {
                    item.getAdItem().onExposured(((FourImageHolder) holder).main);
                }
                ((FourImageHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(item, ((FourImageHolder) holder).main);
                    }
                });
            } else if (holder instanceof SixImageHolder) {
                Log.i(this.logTag, "onBindViewHolder: 6");
                ((SixImageHolder) holder).title.setText(item.getTitle());
                ((SixImageHolder) holder).resource.setText(item.getResource());
                ((SixImageHolder) holder).time.setText(DateUtils.formatTime(item.getDate()));
                if (!TextUtils.isEmpty(item.getUrl_imge_one())) {
                    ((SixImageHolder) holder).imageOne.setImageURI(Uri.parse(item.getUrl_imge_one()));//设置图片
                }
                Logger.debug("childimg", " img six " + item.getUrl_imge_one());
                if (item.getAdItem() != null) {
                    item.getAdItem().onExposured(((SixImageHolder) holder).main);
                }
                ((SixImageHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(item, ((SixImageHolder) holder).main);
                    }
                });
            } else if (holder instanceof FiveImagesHolder) {
                Log.i(this.logTag, "onBindViewHolder: 7");
                ((FiveImagesHolder) holder).title.setText(item.getTitle());
                ((FiveImagesHolder) holder).resource.setText(item.getResource());
                ((FiveImagesHolder) holder).time.setText(DateUtils.formatTime(item.getDate()));
                if (!TextUtils.isEmpty(item.getUrl_imge_one())) {
                    ((FiveImagesHolder) holder).imageOne.setImageURI(Uri.parse(item.getUrl_imge_one()));//设置图片
                }
                if (!TextUtils.isEmpty(item.getUrl_imge_two())) {
                    ((FiveImagesHolder) holder).imageTwo.setImageURI(Uri.parse(item.getUrl_imge_two()));
                }
                if (!TextUtils.isEmpty(item.getUrl_imge_three())) {
                    ((FiveImagesHolder) holder).imageThree.setImageURI(Uri.parse(item.getUrl_imge_three()));
                }
                Logger.debug("childimg", " img  seven" + item.getUrl_imge_one());
                // This three-image row is the one ctype "1" layout that fills three image slots
                // and still reports ad exposure.
                if (item.getAdItem() != null) {
                    item.getAdItem().onExposured(((FiveImagesHolder) holder).main);
                }
                ((FiveImagesHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(item, ((FiveImagesHolder) holder).main);
                    }
                });
            } else if (holder instanceof NineImageHolder) {
                ((NineImageHolder) holder).title.setText(item.getTitle());
                ((NineImageHolder) holder).resource.setText(item.getResource());
                ((NineImageHolder) holder).time.setText(DateUtils.formatTime(item.getDate()));
                if (!TextUtils.isEmpty(item.getUrl_imge_one())) {
                    ((NineImageHolder) holder).imageOne.setImageURI(Uri.parse(item.getUrl_imge_one()));//设置图片
                }
                Logger.debug("childimg", " img  eight" + item.getUrl_imge_one());
                ((NineImageHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.openNewsItem(item);
                    }
                });
            } else if (holder instanceof TenImageHolder) {
                ((TenImageHolder) holder).title.setText(item.getTitle());
                ((TenImageHolder) holder).resource.setText(item.getResource());
                ((TenImageHolder) holder).time.setText(DateUtils.formatTime(item.getDate()));
                if (!TextUtils.isEmpty(item.getUrl_imge_one())) {
                    ((TenImageHolder) holder).imageOne.setImageURI(Uri.parse(item.getUrl_imge_one()));//设置图片
                }
                Logger.debug("childimg", " img nine " + item.getUrl_imge_one());
                ((TenImageHolder) holder).main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.openNewsItem(item);
                    }
                });
            } else if (holder instanceof TagsHolder) {
                // The limit -1 keeps trailing empty parts. Both strings must hold at least six
                // '|'-separated parts, one per tag view, or indexing throws
                // ArrayIndexOutOfBoundsException. For example, "a|b|c|d|e|" yields six titles, the
                // last one empty.
                String[] titles = item.getTitle().split("\\|", -1);
                String[] urls = item.getUrl().split("\\|", -1);
                ((TagsHolder) holder).title.setText(item.getResource());
                ((TagsHolder) holder).tagOne.setText(titles[0]);
                ((TagsHolder) holder).tagOne.setOnClickListener(new TagClickListener(urls[0], titles[0]));
                ((TagsHolder) holder).tagTwo.setText(titles[1]);
                ((TagsHolder) holder).tagTwo.setOnClickListener(new TagClickListener(urls[1], titles[1]));
                ((TagsHolder) holder).tagThree.setText(titles[2]);
                ((TagsHolder) holder).tagThree.setOnClickListener(new TagClickListener(urls[2], titles[2]));
                ((TagsHolder) holder).tagFour.setText(titles[3]);
                ((TagsHolder) holder).tagFour.setOnClickListener(new TagClickListener(urls[3], titles[3]));
                ((TagsHolder) holder).tagFive.setText(titles[4]);
                ((TagsHolder) holder).tagFive.setOnClickListener(new TagClickListener(urls[4], titles[4]));
                ((TagsHolder) holder).tagSix.setText(titles[5]);
                ((TagsHolder) holder).tagSix.setOnClickListener(new TagClickListener(urls[5], titles[5]));

            } else if (holder instanceof WeiboHotHolder) {

                // A fresh list and WeiboHotAdapter are built on every bind and replace the
                // ListView's adapter, so a recycled holder never shows the old row's entries.
                List<WeiboHotItem> hotList = new ArrayList<>();
                // The limit -1 keeps the url and count strings' trailing empty parts, so titles
                // "a|b" with counts "1|" still give two counts and the indexes stay aligned.
                String[] titles = item.getTitle().split("\\|");
                String[] urls = item.getUrl().split("\\|", -1);
                // The hot counts are carried in the item's first-image URL field, split the same
                // way as the URLs.
                String[] counts = item.getUrl_imge_one().split("\\|", -1);
                ((WeiboHotHolder) holder).title.setText(item.getResource());
                // Creates one entry per title, paired by index with urls and counts. Each of those
                // arrays must have at least titles.length parts.
                for (int i = 0; i < titles.length; i++) {
                    WeiboHotItem hotItem = new WeiboHotItem();
                    hotItem.setTitle(titles[i]);
                    hotItem.setUrl(urls[i]);
                    hotItem.setCount(counts[i]);
                    hotList.add(hotItem);
                }
                WeiboHotAdapter hotAdapter = new WeiboHotAdapter(activity, hotList);
                ((WeiboHotHolder) holder).hotList.setAdapter(hotAdapter);


            } else if (holder instanceof NativeAdHolder) {


                // For ctype "6" rows the item must carry a NativeExpressADItem; a null one throws
                // NullPointerException on the next line.
                final NativeExpressADItem nadItem = item.getNativeExpressADItem();

                // The ad view belongs to the SDK item and may still sit in another row's container
                // after recycling. An Android view can have only one parent, so below it is
                // removed from any old parent before addView, which would otherwise throw
                // IllegalStateException.
                NativeExpressADView adView = nadItem.getAdView();
                // Tags the ad view with the adapter position it was last bound at.
                adView.setTag(position);
                // 将NativeExpressADView添加到ViewGroup中（注：该步骤必须执行）
                if (((NativeAdHolder) holder).adContainer.getChildCount() > 0) {
                    ((NativeAdHolder) holder).adContainer.removeAllViews();//移除所有部件。如果有新的ADView加入则需移除已存在的
                }
                //NativeExpressADView的父容器如果存在，必须先移除该adView。否则将无法添加到adContainer中
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                ((NativeAdHolder) holder).adContainer.addView(adView);
                //加入事件的监听
                ((NativeAdHolder) holder).adContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards clicks on the whole container to the SDK item, passing the
                        // clicked view.
                        nadItem.handleClick(v);
                    }
                });
                // Rendering comes after the view is attached and the listener is set. Exposure is
                // then reported on the container rather than on the ad view itself.
                adView.render();
                nadItem.onExposured(((NativeAdHolder) holder).adContainer);
            }
        }
    }

    /**
     * Ad items take priority: when both the ad item and the PendingIntent exist, the SDK handles
     * the click and the news item is not opened. With no ad item and a null URL, the click does
     * nothing.
     */
    private void openItem(NewsItem item, View v) {
        if (item.getAdItem() != null && this.adPendingIntent != null) {
            item.getAdItem().handleClick(v, this.adPendingIntent, true);
        } else if (item.getUrl() != null) {
            this.fragment.openNewsItem(item);
        }
    }

    /**
     * Also passed to WeiboHotAdapter and to dpToPx when sizing images.
     */
    private SparrowActivity activity;
    private WindowManager windowManager;
    private LayoutInflater inflater;
    /**
     * Captured only in the constructor; nothing in this class updates it later, so image widths
     * follow the display size at construction.
     */
    private int screenWidth = 0;
    /**
     * Tag for the Log.i calls in onBindViewHolder.
     */
    private String logTag = "holder";

    //创建出相对应布局实现不同的item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType with no case. Every value that getItemViewType returns
        // has a case.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TWO_TEXT:
                // attachToRoot is false because the RecyclerView attaches the row itself; parent
                // is passed only so the layout's params are resolved.
                view = inflater.inflate(R.layout.news_item_two, parent, false);
                holder = new TwoTextHolder(view);
                break;

            case THREE_IMAGE:
                view = inflater.inflate(R.layout.news_item_three, parent, false);
                holder = new ThreeImageHolder(view);
                break;

            case ONE_IMAGES:
                view = inflater.inflate(R.layout.news_item_one, parent, false);
                holder = new OneImagesHolder(view);
                break;

            case EIGHT_TEXT:
                view = inflater.inflate(R.layout.news_item_eight, parent, false);
                holder = new EightTextHolder(view);
                break;

            case FOUR_IMAGE:
                view = inflater.inflate(R.layout.news_item_four, parent, false);
                holder = new FourImageHolder(view);
                break;
            case SIX_IMAGE:
                view = inflater.inflate(R.layout.news_item_six, parent, false);
                holder = new SixImageHolder(view);
                break;
            case FIVE_IMAGES:
                view = inflater.inflate(R.layout.news_item_five, parent, false);
                holder = new FiveImagesHolder(view);
                break;

            case NINE_IMAGE:
                view = inflater.inflate(R.layout.news_item_nine, parent, false);
                holder = new NineImageHolder(view);
                break;
            case TAGS:
                // TagsHolder looks up its title and six tag views by id in this layout.
                view = inflater.inflate(R.layout.news_item_seven, parent, false);
                holder = new TagsHolder(view);
                break;
            case WEIBO_HOT:
                view = inflater.inflate(R.layout.news_item_eleven, parent, false);
                holder = new WeiboHotHolder(view);
                break;
            case TEN_IMAGE:
                view = inflater.inflate(R.layout.news_item_ten, parent, false);
                holder = new TenImageHolder(view);
                break;
            case NATIVE_AD:
                view = inflater.inflate(R.layout.news_item_twelve, parent, false);
                // The native-ad layout supplies only the empty container that the ad view is added
                // to on bind.
                holder = new NativeAdHolder(view);
                break;

        }
        return holder;
    }

    //标签
    private class TagsHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView tagOne;
        private TextView tagTwo;
        private TextView tagThree;
        private TextView tagFour;
        private TextView tagFive;
        private TextView tagSix;

        /**
         * Six fixed tag views, matching the six title and URL pairs bound in onBindViewHolder.
         */
        private TagsHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_six_title);
            tagOne = (TextView) root.findViewById(R.id.news_item_six_tv1);
            tagTwo = (TextView) root.findViewById(R.id.news_item_six_tv2);
            tagThree = (TextView) root.findViewById(R.id.news_item_six_tv3);
            tagFour = (TextView) root.findViewById(R.id.news_item_six_tv4);
            tagFive = (TextView) root.findViewById(R.id.news_item_six_tv5);
            tagSix = (TextView) root.findViewById(R.id.news_item_six_tv6);
        }
    }

    //微博热榜专题
    private class WeiboHotHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ListView hotList;

        private WeiboHotHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_eleven_title);
            // This nested ListView gets a new adapter on each bind.
            hotList = (ListView) root.findViewById(R.id.news_item_eleven_listview);
        }
    }

    private class NativeAdHolder extends RecyclerView.ViewHolder {
        /**
         * Host for the SDK's ad view; it is cleared and refilled on each bind.
         */
        private RelativeLayout adContainer;

        public NativeAdHolder(View itemView) {
            super(itemView);
            adContainer = (RelativeLayout) itemView.findViewById(R.id.news_item_twelve_rl);
        }
    }

    private class TwoTextHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private TextView resource;//来源
        private RelativeLayout main;


        private TwoTextHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_two_title);
            time = (TextView) root.findViewById(R.id.news_item_two_time);
            resource = (TextView) root.findViewById(R.id.news_item_two_resource);
            // main is the row area that receives the item click listener.
            main = (RelativeLayout) root.findViewById(R.id.news_item_two_main);


        }
    }

    private class ThreeImageHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private SimpleDraweeView imageView;
        private TextView time;
        private TextView resource;
        private RelativeLayout main;

        private ThreeImageHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_three_title);
            imageView = (SimpleDraweeView) root.findViewById(R.id.news_item_three_imageview);
            ViewGroup.LayoutParams param = imageView.getLayoutParams();//获取当前组件的属性
            // Three images share the screen width left after 34dp of spacing. For example, a
            // 1080px width with a dpToPx result of 102 gives (1080 - 102) / 3 = 326px; integer
            // division drops any remainder.
            param.width = (screenWidth - DensityUtils.dpToPx(activity, 34.0F)) / 3;
            imageView.setLayoutParams(param);//设置组件的属性
            time = (TextView) root.findViewById(R.id.news_item_three_time);
            resource = (TextView) root.findViewById(R.id.news_item_three_resource);
            main = (RelativeLayout) root.findViewById(R.id.news_item_three_main);



        }
    }

    private class OneImagesHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private SimpleDraweeView imageOne;
        private SimpleDraweeView imageTwo;
        private SimpleDraweeView imageThree;
        private TextView time;
        private TextView resource;
        private RelativeLayout main;

        private OneImagesHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_one_title);
            imageOne = (SimpleDraweeView) root.findViewById(R.id.news_item_one_imgone);
            imageTwo = (SimpleDraweeView) root.findViewById(R.id.news_item_one_imgtwo);
            imageThree = (SimpleDraweeView) root.findViewById(R.id.news_item_one_imgthree);
            time = (TextView) root.findViewById(R.id.news_item_one_time);
            resource = (TextView) root.findViewById(R.id.news_item_one_resource);
            main = (RelativeLayout) root.findViewById(R.id.news_item_one_main);


        }
    }


    private class FourImageHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private SimpleDraweeView imageView;
        private TextView time;
        private TextView resource;
        private RelativeLayout main;

        private FourImageHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_four_title);
            imageView = (SimpleDraweeView) root.findViewById(R.id.news_item_four_imageview);
            ViewGroup.LayoutParams param = imageView.getLayoutParams();//获取当前组件的属性
            // Uses the same one-third sizing as ThreeImageHolder, computed from screenWidth set in
            // the outer constructor.
            param.width = (screenWidth - DensityUtils.dpToPx(activity, 34.0F)) / 3;
            imageView.setLayoutParams(param);//设置组件的属性
            time = (TextView) root.findViewById(R.id.news_item_four_time);
            resource = (TextView) root.findViewById(R.id.news_item_four_resource);
            main = (RelativeLayout) root.findViewById(R.id.news_item_four_main);


        }
    }

    private class SixImageHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private SimpleDraweeView imageOne;
        private TextView time;
        private TextView resource;
        private RelativeLayout main;

        private SixImageHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_six_title);
            imageOne = (SimpleDraweeView) root.findViewById(R.id.news_item_six_imgone);
            time = (TextView) root.findViewById(R.id.news_item_six_time);
            resource = (TextView) root.findViewById(R.id.news_item_six_resource);
            main = (RelativeLayout) root.findViewById(R.id.news_item_six_main);

        }
    }

    private class EightTextHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private TextView resource;
        private RelativeLayout main;

        /**
         * Text-only row for ctype "1" with dtype 0. It still reports ad exposure and routes its
         * clicks through openItem.
         */
        private EightTextHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_eight_title);
            time = (TextView) root.findViewById(R.id.news_item_eight_time);
            resource = (TextView) root.findViewById(R.id.news_item_eight_resource);
            main = (RelativeLayout) root.findViewById(R.id.news_item_eight_main);

        }
    }

    private class FiveImagesHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private SimpleDraweeView imageOne;
        private SimpleDraweeView imageTwo;
        private SimpleDraweeView imageThree;
        private TextView time;
        private TextView resource;
        private RelativeLayout main;

        private FiveImagesHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_five_title);
            imageOne = (SimpleDraweeView) root.findViewById(R.id.news_item_five_imgone);
            imageTwo = (SimpleDraweeView) root.findViewById(R.id.news_item_five_imgtwo);
            imageThree = (SimpleDraweeView) root.findViewById(R.id.news_item_five_imgthree);
            time = (TextView) root.findViewById(R.id.news_item_five_time);
            resource = (TextView) root.findViewById(R.id.news_item_five_resource);
            main = (RelativeLayout) root.findViewById(R.id.news_item_five_main);
        }
    }

    private class NineImageHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private SimpleDraweeView imageOne;
        private TextView time;
        private TextView resource;
        private RelativeLayout main;

        private NineImageHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_nine_title);
            imageOne = (SimpleDraweeView) root.findViewById(R.id.news_item_nine_imgone);
            time = (TextView) root.findViewById(R.id.news_item_nine_time);
            resource = (TextView) root.findViewById(R.id.news_item_nine_resource);
            main = (RelativeLayout) root.findViewById(R.id.news_item_nine_main);

        }
    }

    private class TenImageHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private SimpleDraweeView imageOne;
        private TextView time;
        private TextView resource;
        private RelativeLayout main;

        private TenImageHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.news_item_ten_title);
            imageOne = (SimpleDraweeView) root.findViewById(R.id.news_item_ten_imgone);
            time = (TextView) root.findViewById(R.id.news_item_ten_time);
            resource = (TextView) root.findViewById(R.id.news_item_ten_resource);
            main = (RelativeLayout) root.findViewById(R.id.news_item_ten_main);
        }
    }

    /**
     * Loads a tag's URL through the fragment's state controller, or its title when the URL is null
     * or empty.
     */
    private class TagClickListener implements View.OnClickListener {

        private String url;
        private String title;

        public TagClickListener(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // A null or empty url falls back to loading the title text. Both branches pass the
            // same three boolean flags.
            if (url != null && !url.equals("")) {
                try {
                    // & and # are escaped to %26 and %23, so "a&b#c" is loaded as "a%26b%23c". The
                    // getBytes round trip can throw the checked UnsupportedEncodingException; it
                    // is only printed, and then nothing is loaded.
                    fragment.getStateController().loadUrl(new String(url.getBytes("UTF-8"), "UTF-8").replace("&", "%26").replace("#", "%23"), false, true, false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else
                fragment.getStateController().loadUrl(title, false, true, false);
        }
    }
}
