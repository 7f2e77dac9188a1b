/*
 * Form for submitting one rating of the product named by the "productid" extra. When the logged-in
 * user has a non-empty nickname, the author field is filled from the "author" extra and locked.
 * The send button checks author, comment and star value in that order and shows a dialog for the
 * first that fails. When all three pass, it submits the rating directly through UrlConnect inside
 * the click handler. It then opens a new ProductRatingBrowse for the same product and closes this
 * form.
 */
package com.zenmedor.movingshop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.WrapActivity;
import com.zenmedor.movingshop.base.BaseException;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.entity.Rating;

public class RatingMyself extends WrapActivity {
    private RatingBar s_submitrating_ratingbar;
    private float ratingValue;
    private EditText s_submitrating_ratingby;
    private EditText s_submitrating_ratingcontent;
    private Rating rating;
    private int ProductId;
    private String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_submitrating);
        s_submitrating_ratingbar = (RatingBar) this.findViewById(R.rating.s_submitrating_levelbar);
        s_submitrating_ratingby = (EditText) this.findViewById(R.rating.s_submitrating_ratingby);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getInt gives 0 when "productid" is absent.
        ProductId = bundle.getInt("productid");
        try {
            // The nickname check uses the session user, not the extra; if getUser throws
            // BaseException the field stays empty and editable.
            if (UrlConnect.getUser().getNickName() != null && !"".equals(UrlConnect.getUser().getNickName())) {
                user = bundle.getString("author");
                s_submitrating_ratingby.setText(user);
                s_submitrating_ratingby.setEnabled(false);
            }
        } catch (BaseException e1) {
        }

        s_submitrating_ratingcontent = (EditText) this.findViewById(R.rating.s_submitrating_ratingcontent);
        // Keeps ratingValue in step with the bar; the send handler reads the bar again, so
        // submission does not rely on this listener.
        s_submitrating_ratingbar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingValue = rating;
            }
        });
    }

    /** 初始化topmenu菜单 */

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        TextView centerTitle = (TextView) findViewById(R.title_main.title);
        centerTitle.setText("提交点评");

        Button submitBtn = new Button(this);
        setImageByOriginalSize(submitBtn, R.drawable.navbar_button, rightTitle);
        setTextSize(submitBtn, R.dimen.normal);
        setPadding(submitBtn, 0, 0, 0, 0);
        submitBtn.setTextColor(getResources().getColor(R.color.top_button));
        submitBtn.setText("发送");
        rightTitle.addView(submitBtn);

        submitBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A new Rating is built on each press from the current field values, so an earlier
                // failed attempt leaves no state behind.
                rating = new Rating();
                String ratingby = s_submitrating_ratingby.getText().toString();
                String ratingContent = s_submitrating_ratingcontent.getText().toString();
                ratingValue = s_submitrating_ratingbar.getRating();
                rating.setAuthor(ratingby);
                rating.setComment(ratingContent);
                rating.setProductId(ProductId);
                rating.setRatingValue(ratingValue);
                try {
                    // Only the first failing check shows a dialog. Example: empty author with
                    // filled content gives only the nickname prompt.
                    if (ratingby != null && !"".equals(ratingby)) {
                        if (ratingContent != null && !"".equals(ratingContent)) {
                            // An untouched RatingBar reports 0, so a comment with no stars
                            // selected triggers this prompt.
                            if (ratingValue <= 0) {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(RatingMyself.this);
                                    dialog.setTitle("提示信息");
                                    dialog.setMessage("请选择评论等级...");
                                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.create().show();
                                
                            } else {
                                // The submission runs synchronously on the click; if it throws,
                                // the navigation below is skipped.
                                UrlConnect.addProductRating(rating);
                                
                                Intent intent = new Intent();
                                intent.putExtra("productid", ProductId);
                                // The new browse screen reloads page 1 in onResume, so the new
                                // rating shows there with fresh count and average.
                                intent.setClass(RatingMyself.this, ProductRatingBrowse.class);
                                startActivity(intent);
                                RatingMyself.this.finish();
                            }

                        } else {

                            AlertDialog.Builder dialog = new AlertDialog.Builder(RatingMyself.this);
                            dialog.setTitle("提示信息");
                            dialog.setMessage("请输入评论内容...");
                            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.create().show();
                        }

                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(RatingMyself.this);
                        dialog.setTitle("提示信息");
                        dialog.setMessage("请创建昵称...");
                        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        });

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
                // Closes the form without submitting anything and without setting a result.
                RatingMyself.this.finish();
            }
        });
    }

    @Override
    protected int getMenuIndex() {
        return 1;
    }
}
