/*
 * Shows one level of a category tree as a list and lets the user drill down. onCreate sends a
 * sub-category request for the category id found in the extras, or for a new CategoryId when there
 * are none. The reply comes back through handleCommunicationMessage, which fills the list, while a
 * failed request closes the screen. Tapping a row opens another CategoryBrowse for rows with
 * children and a product list otherwise, passing along fName, which initTopMenu sets from the
 * current category so each child screen gets its parent's name.
 */
package com.zenmedor.movingshop.activity.single;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;
import com.zenmedor.movingshop.activity.remote.GetSubCategoryListRemoteTask;
import com.zenmedor.movingshop.entity.Category;
import com.zenmedor.movingshop.entity.CategoryId;
import com.zenmedor.movingshop.entity.SubCategoryList;
import com.zenmedor.movingshop.util.FontUtil;

import java.util.List;

public class CategoryBrowse extends SWrapActivity {

    private ListView categoryView;
    /**
     * Name handed to each screen opened from a row under the "fName" key; initTopMenu overwrites
     * this default, and the row listener reads the field at tap time, so the latest value is sent.
     */
    private String fName = "返回";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.s_category_browse);

        categoryView = (ListView) findViewById(R.sid.categoryView);

        // Both branches send the same request and only the id differs: the one stored under
        // "categoryid", or a new CategoryId when no extras came with the intent.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            CategoryId categoryId =
                    (CategoryId) bundle.getSerializable("categoryid");

            //根据点击的分类id显示子分类
            executeCommunicationTask(new GetSubCategoryListRemoteTask(this, categoryId));
        } else {

            //根据点击的分类id显示子分类
            CategoryId categoryId = new CategoryId();
            executeCommunicationTask(new GetSubCategoryListRemoteTask(this, categoryId));
        }

    }

    /**
     * Receives the sub-category reply. A missing "subcategorylist" entry is ignored, and a null or
     * empty list only shows a toast and keeps the current rows. A list with at least one entry
     * replaces the adapter.
     */
    @Override
    public void handleCommunicationMessage(Message msg) {
        Bundle bundle = msg.getData();

        SubCategoryList subCategoryList =
                (SubCategoryList) bundle.getSerializable("subcategorylist");

        if (subCategoryList != null) {
            if (subCategoryList.getSubCategoryList() != null && subCategoryList.getSubCategoryList().size() != 0) {
                updateView(subCategoryList.getSubCategoryList());
            } else {
                DisplayToast("上货在即，请您先看看别家商品。");
            }
        }

    }

    /**
     * Closes this screen when the request fails, so the user goes back instead of seeing an empty
     * list.
     */
    @Override
    public void handleCommunicationMessageOfFailure(Message msg) {
        finish();
    }

    /**
     * Builds a new adapter over the given list and replaces the click listener each time a reply
     * arrives.
     */
    private void updateView(final List<Category> categoryList) {
        ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(this, R.layout.s_category_item, R.sid.cname, categoryList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                Category category = getItem(position);

                //自动生成view然后手动改变样式
                View view = super.getView(position, convertView, parent);

                TextView nameView = (TextView) view
                        .findViewById(R.sid.cname);

                // Shows the name with the product count in brackets, e.g. a category named Fruit
                // with 12 products reads Fruit(12).
                nameView
                        .setText(category.getCategoryName() + "(" + category
                                        .getProductCount() +
                                ")");

                View arrow = view.findViewById(R.sid.arrow);
                // Applied on every bind, so recycled rows get the same arrow sizing as newly
                // inflated ones.
                toOriginalSize(arrow);
                return view;
            }
        };

        categoryView.setAdapter(adapter);

        categoryView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        ListView categoryView = (ListView) parent;
                        Category category =
                                (Category) categoryView.getItemAtPosition(position);

                        //如果点击的分类下面还有子分类
                        if (category.getHasSubCategory() == 1) {

                            Intent intent = new Intent();

                            CategoryId categoryId = new CategoryId();
                            categoryId.setCategoryId(category.getCategoryId());
                            intent.setClass(CategoryBrowse.this,
                                    CategoryBrowse.class);
                            intent.putExtra("categoryid", categoryId);
                            intent.putExtra("fName", fName);
                            intent.putExtra("category", category);
                            startActivity(intent);

                        } else {

                            Intent intent = new Intent();

                            intent.setClass(CategoryBrowse.this,
                                    ProductListBrowse.class);
                            intent.putExtra("category", category);
                            intent.putExtra("fName", fName);
                            startActivity(intent);

                        }
                    }
                });

    }

    protected void initTopMenu() {
        super.initTopMenu();
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        // The title bar depends on the extras. A Category under "category" gives its name as the
        // title plus a back button. Extras without a Category give only the plain title and no
        // buttons, since both sides were just cleared. No extras give the plain title, a back
        // button and a right-hand button that opens ProductListBrowse.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            Category category = (Category) bundle.getSerializable("category");

            if (category == null) {
                fName = "商品分类";
                TextView titleTv = (TextView) findViewById(R.stitle_main.title);
                titleTv.setText(fName);
                setTextSize(titleTv, R.dimen.title);
            } else {
                String fName = category.getCategoryName();
                this.fName = fName;
                bundle.getString("fName");
                TextView titleTv = (TextView) findViewById(R.stitle_main.title);
                // The stored fName keeps the full name for child screens, while the title is
                // shortened with FontUtil.toShortText using a limit of 5.
                titleTv.setText(FontUtil.toShortText(fName, 5));
                setTextSize(titleTv, R.dimen.title);

                leftTitle.setPadding(5, 5, 10, 5);
                Button rtBtn = new Button(this);
                setImageByOriginalSize(rtBtn, R.drawable.navbar_button_back, leftTitle);
                setPadding(rtBtn, 5, 0, 0, 0);
                setTextSize(rtBtn, R.dimen.normal);
                rtBtn.setText("返回");
                rtBtn.setTextColor(getResources().getColor(R.color.top_button));
                rtBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                leftTitle.addView(rtBtn);


            }
        } else {
            fName = "商品分类";
            TextView titleTv = (TextView) findViewById(R.stitle_main.title);
            titleTv.setText(fName);
            setTextSize(titleTv, R.dimen.title);

            Button fanhuiBtn = new Button(this);
            setImageByOriginalSize(fanhuiBtn, R.drawable.navbar_button_back, leftTitle);
            setTextSize(fanhuiBtn, R.dimen.normal);
            setPadding(fanhuiBtn, 0, 0, 0, 0);
            fanhuiBtn.setTextColor(getResources().getColor(R.color.top_button));
            fanhuiBtn.setText("返回");
            leftTitle.addView(fanhuiBtn);
            fanhuiBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            Button quanbuBtn = new Button(this);
            setImageByOriginalSize(quanbuBtn, R.drawable.navbar_button, rightTitle);
            setTextSize(quanbuBtn, R.dimen.normal);
            setPadding(quanbuBtn, 0, 0, 0, 0);
            quanbuBtn.setTextColor(getResources().getColor(R.color.top_button));
            quanbuBtn.setText("全部");
            rightTitle.addView(quanbuBtn);
            quanbuBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // No extras are put on this intent, unlike the row taps, which pass a category
                    // and fName.
                    intent.setClass(CategoryBrowse.this, ProductListBrowse.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fixed menu index 1, reported to the base activity through this override.
     */
    @Override
    protected int getMenuIndex() {
        return 1;
    }

}
