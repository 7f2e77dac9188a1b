/*
 * Shows the ratings of one product as a paged list, with the average rating and total count in a
 * header, and lets the user go on to write a rating. The product id comes from the "productid"
 * extra. onResume requests page 1. Every remote reply reaches handleCommunicationMessage, which
 * tells product, user and rating-page replies apart by the "request" key. pageCode is shared: each
 * scroll to the bottom raises its page number and requests the next page, which is appended to the
 * adapter. The "rate" button chains product lookup, then user lookup, then opens RatingMyself; the
 * return button hands count and average back to the caller.
 */
package com.zenmedor.movingshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.activity.remote.GetProductRatingRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetProductRemoteTask;
import com.zenmedor.movingshop.activity.remote.GetUserRemoteTask;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.PageCodeOfR;
import com.zenmedor.movingshop.entity.ProductDetail;
import com.zenmedor.movingshop.entity.ProductId;
import com.zenmedor.movingshop.entity.ProductRatingListPage;
import com.zenmedor.movingshop.entity.RatingDetail;
import com.zenmedor.movingshop.entity.User;

import java.util.ArrayList;
import java.util.List;

public class ProductRatingBrowse extends WrapActivity implements OnScrollListener {

    private ListView listView;
    private PageAdapter adapter;
    private PageCodeOfR pageCode;
    /**
     * Index one past the last visible row, kept by onScroll so onScrollStateChanged can tell when
     * the bottom is reached.
     */
    private int lastItem = 0;
    private int TotalPageCount = 0;
    private ProductId pi;
    private int ProductId;
    private float AverageRatingValue;
    private int TotalCount;
    private TextView tvRatingCount;
    private RatingBar rbRatingValue;
    private User User;

    private Handler handler = new Handler();

    /**
     * listview的适配器
     * 
     */
    class PageAdapter extends ArrayAdapter<RatingDetail> {

        public PageAdapter(Context context, int resource, int textViewResourceId, List<RatingDetail> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RatingDetail data = getItem(position);
            // With a textViewResourceId, ArrayAdapter inflates productrating_item and puts the
            // item's toString into productrating_item_id; that text is overwritten just below.
            View itemView = super.getView(position, convertView, parent);
            TextView tvId = (TextView) itemView.findViewById(R.id.productrating_item_id);
            // Example: TotalCount 25 gives "25." at position 0 and "1." at position 24, so a new
            // first page must set TotalCount before rows are drawn.
            tvId.setText(TotalCount - position + ".");

            RatingBar rb = (RatingBar) itemView.findViewById(R.id.productrating_item_ratingvalue);
            rb.setRating(data.getRatingValue());

            TextView tvTime = (TextView) itemView.findViewById(R.id.productrating_item_time);
            tvTime.setText(data.getRatingTime());
            TextView tvContent = (TextView) itemView.findViewById(R.id.productrating_item_content);
            tvContent.setText(data.getComment());
            TextView tvAuthor = (TextView) itemView.findViewById(R.id.productrating_item_author);
            tvAuthor.setText(data.getAuthor());

            itemView.setBackgroundResource(R.drawable.commentbg);

            return itemView;
        }

    }

    @Override
    public void handleCommunicationMessage(Message msg) {
        // 我来点评：先查是否可点评，再取会员昵称
        String request = msg.getData().getString("request");
        // Reply to the "rate" button when the user is logged in: a product detail used only for
        // its permission flag.
        if ("getproduct".equals(request)) {
            // A getCanRating value below 1 blocks rating; the toast is shown near the top, 220
            // pixels down.
            if (((ProductDetail) msg.getData().get("productDetail")).getCanRating() < 1) {
                Toast toast = Toast.makeText(ProductRatingBrowse.this,
                        "尊敬的用户，请先购买此商品后，再发表您的点评", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 220);
                toast.show();
            } else {
                executeCommunicationTask(new GetUserRemoteTask(ProductRatingBrowse.this));
            }
            return;
        } else if ("getuser".equals(request)) {
            // Second step of the chain: the current user, whose nickname becomes RatingMyself's
            // "author" extra.
            User = (User) msg.getData().get("user");
            Intent intent = new Intent();
            // The nickname is added only when non-null; RatingMyself reads "author" only when the
            // logged-in user has a non-empty nickname.
            if (User.getNickName() != null) {
                intent.putExtra("author", User.getNickName());
            }
            intent.putExtra("productid", ProductId);
            intent.setClass(ProductRatingBrowse.this, RatingMyself.class);
            startActivity(intent);
            return;
        }
        // Any other request is taken as a page of ratings.
        ProductRatingListPage productRatingListPage = (ProductRatingListPage) msg.getData().get("productRatingListPage");

        if (productRatingListPage != null) {
            if (productRatingListPage.getProductRatingList() == null
                    || productRatingListPage.getProductRatingList().size() == 0) {
                DisplayToast("非常抱歉目前暂无用户点评此商品");
            }
            // pageCode starts at 1 on every resume, so page 1 always rebuilds the header and
            // adapter; only later pages reach updateData.
            if (adapter != null && pageCode.getPageNum() > 1) {
                // 添加
                updateData(productRatingListPage);
            } else {
                // The page count, average and total are read only from the first page; later pages
                // update only the page count.
                TotalPageCount = productRatingListPage.getTotalPageCount();
                AverageRatingValue = productRatingListPage.getAverageRatingValue();
                TotalCount = productRatingListPage.getTotalCount();

                rbRatingValue = (RatingBar) this.findViewById(R.rating.s_rating_list_levelbar);
                rbRatingValue.setRating(AverageRatingValue);

                tvRatingCount = (TextView) this.findViewById(R.rating.s_rating_list_dianpingshu);
                tvRatingCount.setText("" + TotalCount);

                // A null rating list becomes an empty list, so the adapter and the scroll checks
                // still have a list to count.
                adapter = new PageAdapter(this, R.layout.productrating_item, R.id.productrating_item_id,
                        productRatingListPage.getProductRatingList() != null ? productRatingListPage.getProductRatingList()
                                : new ArrayList<RatingDetail>());
                listView.setAdapter(adapter);
                listView.setOnScrollListener(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_rating_list);

        listView = (ListView) this.findViewById(R.id.s_rating_list_listView);

        // 获取产品id
        Intent intent = getIntent();
        // A missing extra gives product id 0.
        int productid = intent.getIntExtra("productid", 0);
        ProductId = productid;
        pi = new ProductId();
        pi.setProductId(ProductId);
        pageCode = new PageCodeOfR();
        pageCode.setProductId(ProductId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so coming back to this screen reloads from the first page and
        // drops appended pages.
        pageCode.setPageNum(1);
        executeCommunicationTask(new GetProductRatingRemoteTask(this, pageCode));
    }

    /**
     * Appends the page's ratings to the existing adapter; it needs adapter to have been built from
     * page 1 first.
     */
    public void updateData(ProductRatingListPage productRatingListPage) {
        if (productRatingListPage != null) {
            // Refreshed on each page so the next-page check in onScrollStateChanged uses the
            // newest total.
            TotalPageCount = productRatingListPage.getTotalPageCount();
            List<RatingDetail> list = productRatingListPage.getProductRatingList();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    final RatingDetail rd = list.get(i);
                    adapter.add(rd);
                }

            }
        }
    }

    @Override
    public void handleCommunicationMessageOfFailure(Message msg) {
        // Any failed request closes the screen.
        this.finish();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible row 10 with 10 rows visible gives 20, which equals the adapter
        // count when 20 rows are loaded.
        lastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when more pages remain, the last row is visible and scrolling has
        // stopped. Example: page 1 of 3, 10 rows loaded, lastItem 10, idle: page 2 is requested.
        if (pageCode.getPageNum() < TotalPageCount && lastItem == adapter.getCount()
                && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            pageCode.setPageNum(pageCode.getPageNum() + 1);
            executeCommunicationTask(new GetProductRatingRemoteTask(this, pageCode));
            adapter.notifyDataSetChanged();
        }
    }

    /** 初始化topmenu菜单 */
    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        TextView centerTitle = (TextView) findViewById(R.title_main.title);
        centerTitle.setText("用户点评");

        // 返回按钮
        Button returnBtn = new Button(this);
        setImageByOriginalSize(returnBtn, R.drawable.navbar_button, leftTitle);
        setTextSize(returnBtn, R.dimen.normal);
        setPadding(returnBtn, 0, 0, 0, 0);
        returnBtn.setTextColor(getResources().getColor(R.color.top_button));
        returnBtn.setText("返回");
        leftTitle.addView(returnBtn);

        returnBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle data = new Bundle();
                // Hands the count and average from the first page back to the caller as the
                // result.
                data.putInt("ratingcount", TotalCount);
                data.putFloat("ratinglevel", AverageRatingValue);
                intent.putExtras(data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // 点评
        Button ratingBtn = new Button(this);
        setImageByOriginalSize(ratingBtn, R.drawable.navbar_button_4words, rightTitle);
        setTextSize(ratingBtn, R.dimen.normal);
        setPadding(ratingBtn, 0, 0, 0, 0);
        ratingBtn.setTextColor(getResources().getColor(R.color.top_button));
        ratingBtn.setText("我来点评");
        rightTitle.addView(ratingBtn);

        ratingBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Logged-in users start the product, then user, then RatingMyself chain; others go
                // to Login.
                if (UrlConnect.getIsLogin()) {
                    executeCommunicationTask(new GetProductRemoteTask(ProductRatingBrowse.this, ProductId));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ProductRatingBrowse.this, Login.class);
                    Bundle data = new Bundle();
                    // Login receives this class and the product id, presumably to come back here
                    // after a successful login.
                    data.putSerializable("toLoginSuccessClass", ProductRatingBrowse.class);
                    data.putSerializable("productid", ProductId);
                    data.putString("message", "请先登录，再发表点评。");
                    intent.putExtras(data);
                    ProductRatingBrowse.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getMenuIndex() {
        return 1;
    }

}
