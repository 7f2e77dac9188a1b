/*
 * Edits the invoice choices for an order and returns them to the caller. The checkbox state and
 * header text arrive as "fapiao_having" and "fapiao_header" and are kept in two fields, which the
 * checkbox listener and a text watcher update as the user edits. updateView shows or hides the
 * header section from the flag. The done button returns both fields as RESULT_OK only after
 * checkParameters passes, and cancel closes without a result.
 */
package com.zenmedor.movingshop.activity.single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.SWrapActivity;

public class FaPiaoEdit extends SWrapActivity {

        /**
         * Whether an invoice is wanted; false when the caller passes no flag.
         */
        private boolean fapiao_having = false;
        /**
         * Header text, updated on every keystroke by tw_fapiao_header; null until the caller
         * supplies one or the user types.
         */
        private String fapiao_header;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.fapiao_edit);

            Intent intent = getIntent();

            fapiao_having = intent.getBooleanExtra("fapiao_having",false);
            fapiao_header  = intent.getStringExtra("fapiao_header");


            updateView();

        }

        private void updateView() {
            CheckBox fapiaocb = (CheckBox) findViewById(R.checkorder.fapiaocheckbox);
            fapiaocb.setChecked(fapiao_having);
            fapiaocb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the new state, then reruns updateView so the header section appears
                    // or hides at once.
                    fapiao_having = isChecked;
                    updateView();
                }

            });

            LinearLayout ll = (LinearLayout) findViewById(R.id.dingdan_check_edit);
            if (!fapiao_having) {
                // INVISIBLE hides the section but keeps its space in the layout, so the screen
                // does not shift when toggled.
                ll.setVisibility(View.INVISIBLE);
            } else {
                ll.setVisibility(View.VISIBLE);
            }

            EditText mailFaPiao_view = (EditText) findViewById(R.checkorder.fapiaoheader);
            Spinner mailContent_view = (Spinner) findViewById(R.checkorder.fapiaocontent);

            mailFaPiao_view.setText(fapiao_header);
            mailFaPiao_view.addTextChangedListener(tw_fapiao_header);
        }

        private TextWatcher tw_fapiao_header = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Concatenating with an empty string turns the CharSequence into a String of the
                // current text.
                fapiao_header = s+"";
            }
        };

        protected void initTopMenu() {
            super.initTopMenu();
            rightTitle.removeAllViews();
            ImageView img = new ImageView(this);

            setImageByOriginalSize(img, R.drawable.nav_logo, centerTitle);

            centerTitle.removeAllViews();
            centerTitle.addView(img);

            Button cancelBtn = addLeftButton("取消");
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            Button myeccgBtn = addRightButton("完成");
            myeccgBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The screen stays open with a toast when validation fails, so nothing is
                    // returned until the input passes.
                    if (checkParameters()) {

                        Intent intent = new Intent();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fapiao_having", fapiao_having);
                        bundle.putString("fapiao_header", fapiao_header);
                        intent.putExtras(bundle);

                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }
            });
        }

        /**
         * A header is required only when an invoice is wanted. With the flag true and a null or
         * empty header it shows a toast and returns false, so "" fails while "A" passes. With the
         * flag false it returns true whatever the header holds.
         */
        private boolean checkParameters() {
            String errorMessage = null;
            boolean checkResult = true;
            if (fapiao_having) {
                if (fapiao_header == null || fapiao_header.length()<1) {
                    checkResult = false;
                    errorMessage = "请输入正确的发票头..";
                }
            }

            if (!checkResult) {
                DisplayToast(errorMessage);
            }
            return checkResult;
        }

        @Override
        protected int getMenuIndex() {
            return 3;
        }


}
