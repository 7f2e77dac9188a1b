/*
 * Builds one list row in code: a RelativeLayout with a fixed-size picture on the left, a title of
 * up to two lines beside it, two horizontal strips to the right of the picture, an arrow on the
 * right, and a right-hand column that stacks a delete strip above a modify strip. Sibling
 * positions come from RelativeLayout rules that refer to ids drawn from a static counter that
 * every instance shares. The constructor builds the whole tree. Callers then fill each strip
 * through its addViewTo/addStringTo pair, which lays children out left to right by chaining each
 * one to the id of the previous child. Callers place the public item view in their own layout.
 */
package com.zenmedor.movingshop.util.widget;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.BaseActivity;

public class ProductListItem {
    private BaseActivity context;
    /**
     * Static, so every item built in the process draws from the same sequence, and ids stay
     * distinct between items until the counter wraps.
     */
    private static int currentId = 0;

    /**
     * Increments, then returns, so the first call gives 1. When currentId is 60000 the call
     * returns 60001, and the next call sees a value above 60000 and restarts at 1. Results
     * therefore range from 1 to 60001 and are never 0.
     */
    private static int generateId() {
        if (currentId > 60000)
            currentId = 1;
        else
            currentId++;

        return currentId;
    }

    // Item -> Image , Title , Second , Third , Arrow , Delete , Modify
    private ImageView image;
    private TextView title;
    /**
     * Horizontal strip placed under the title; addViewToSecond fills it.
     */
    private RelativeLayout second;
    private RelativeLayout third;
    /**
     * Never given an id, because no rule positions anything relative to it; it is itself placed
     * above modify.
     */
    private RelativeLayout delete;
    private RelativeLayout modify;
    private ImageView arrow;
    /**
     * Root view of the row; callers add it to their list or container.
     */
    public RelativeLayout item;

    /**
     * Most recently added child of each strip. The next child added to that strip is placed
     * RIGHT_OF and ALIGN_BOTTOM this view's id. Each field stays null until the first add, which
     * the first-child branch never reads.
     */
    private View lastOfSecond;
    private View lastOfThird;
    private View lastOfModify;
    private View lastOfDelete;

    /**
     * Builds the full view tree at once, so the getters return live views straight after
     * construction. The context must supply the drawables, dimens and colors that create uses.
     */
    public ProductListItem(BaseActivity context) {
        this.context = context;
        create();
    }

    private void create() {
        item = new RelativeLayout(context);
        item.setBackgroundResource(R.drawable.list_selector);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // setPadding takes raw pixels, so this is 5px above and below whatever the screen density.
        item.setPadding(0, 5, 0, 5);
        item.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Ids are consecutive values from the shared counter. On the first item in a process these
        // are image 1, title 2, second 3, third 4 and modify 6; later items continue from there.
        int imageId = generateId();
        int titleId = generateId();
        int secondId = generateId();
        int thirdId = generateId();
        // unused id, keeps the id sequence
        generateId();
        int modifyId = generateId();
        // unused id, keeps the id sequence
        generateId();

        // Create Views
        image = new ImageView(context);
        title = new TextView(context);
        second = new RelativeLayout(context);
        third = new RelativeLayout(context);
        modify = new RelativeLayout(context);
        delete = new RelativeLayout(context);
        arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.arrow);

        // These ids must be set before the rules below can resolve, since the title, strips,
        // delete and modify are all positioned relative to them. The arrow and delete get no id
        // because nothing refers to them.
        image.setId(imageId);
        title.setId(titleId);
        second.setId(secondId);
        third.setId(thirdId);
        modify.setId(modifyId);

        // Layout
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(false);
        title.setMarqueeRepeatLimit(-1);
        title.setMaxLines(2);
        title.setPadding(0, 0, 15, 0);

        // Dimension resources are converted to whole pixels here, so the picture has a fixed size
        // in pixels whatever bitmap it later shows.
        int pic_width = context.getResources().getDimensionPixelSize(R.dimen.list_pic_width);
        int pic_height = context.getResources().getDimensionPixelSize(R.dimen.list_pic_height);
        // Image
        RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(pic_width, pic_height);
        paras.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paras.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paras.setMargins(1, 0, 0, 0);
        // Placeholder picture; callers reach the view through getImageView to replace it.
        image.setImageResource(R.drawable.pic_bg);
        image.setLayoutParams(paras);

        item.addView(image);

        // Title
        RelativeLayout.LayoutParams paras1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paras1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title takes the width left to the right of the picture, with a 5px gap from it.
        paras1.addRule(RelativeLayout.RIGHT_OF, imageId);
        paras1.setMargins(5, 0, 0, 0);
        title.setLayoutParams(paras1);

        int title_font_size = context.getResources().getDimensionPixelSize(R.dimen.product_list_item_font_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_font_size);
        int title_color = context.getResources().getColor(R.color.list_title);
        title.setTextColor(title_color);
        item.addView(title);

        // Second
        RelativeLayout.LayoutParams paras2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paras2.addRule(RelativeLayout.RIGHT_OF, imageId);
        // The second strip sits directly under the title, so a two-line title pushes it down.
        paras2.addRule(RelativeLayout.BELOW, titleId);
        paras2.setMargins(5, 0, 0, 0);
        paras2.addRule(RelativeLayout.CENTER_VERTICAL);
        second.setLayoutParams(paras2);
        second.setPadding(0, 0, 0, 0);
        item.addView(second);

        // Third
        RelativeLayout.LayoutParams paras3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The third strip's bottom lines up with the picture's bottom, which keeps it at a fixed
        // height whatever the title's length.
        paras3.addRule(RelativeLayout.ALIGN_BOTTOM, imageId);
        paras3.addRule(RelativeLayout.RIGHT_OF, imageId);
        paras3.setMargins(5, 0, 0, 0);
        third.setLayoutParams(paras3);
        third.setPadding(0, 0, 0, 0);
        item.addView(third);

        // Arrow
        RelativeLayout.LayoutParams paras4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paras4.addRule(RelativeLayout.CENTER_VERTICAL);
        paras4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paras4.setMargins(0, 0, 8, 0);
        arrow.setLayoutParams(paras4);
        item.addView(arrow);

        // Delete
        RelativeLayout.LayoutParams paras5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paras5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Modify is pinned to the right edge at the picture's bottom, and delete sits right above
        // it with a 20px top margin. This forms a stacked right column that shares the right edge
        // with the arrow.
        paras5.addRule(RelativeLayout.ABOVE, modifyId);
        paras5.setMargins(0, 20, 8, 0);
        delete.setLayoutParams(paras5);
        item.addView(delete);

        // Modify
        RelativeLayout.LayoutParams paras6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paras6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paras6.addRule(RelativeLayout.ALIGN_BOTTOM, imageId);
        paras6.setMargins(0, 0, 8, 0);
        modify.setLayoutParams(paras6);
        item.addView(modify);

    }

    /**
     * Keeps the view's own RelativeLayout.LayoutParams when it has them, adding rules to them, and
     * otherwise gives it wrap-content params. The first child is pinned left with no margin, and
     * each later child goes 20px right of the previous one with their bottoms aligned. The view
     * then gets a fresh id from the shared counter, replacing any id it had. The view must not
     * already have a parent, or ViewGroup.addView throws IllegalStateException.
     */
    public void addViewToSecond(View added) {
        LayoutParams params = null;
        if (added.getLayoutParams() != null && added.getLayoutParams() instanceof LayoutParams) {
            params = (LayoutParams) added.getLayoutParams();
        } else {
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            added.setLayoutParams(params);
        }
        // Whether the child is first depends on the strip's actual child count, so lastOfSecond is
        // only valid when every child came through this method.
        int colIndex = second.getChildCount();
        if (colIndex == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(0, 0, 0, 0);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, lastOfSecond.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, lastOfSecond.getId());
            params.setMargins(20, 0, 0, 0);
        }
        // The id is assigned here because the next sibling's RIGHT_OF and ALIGN_BOTTOM rules will
        // refer to it.
        added.setId(generateId());
        lastOfSecond = added;
        second.addView(added);
    }

    /**
     * Wraps the text in a TextView sized in pixels from the description dimen, leaving its color
     * at the TextView default, then chains it like any other view. Three calls give three labels
     * in a row, each 20px apart.
     */
    public void addStringToSecond(String message) {
        int font_size = context.getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
        tv.setText(message);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        addViewToSecond(tv);
    }

    /**
     * Same chaining as addViewToSecond, but with a 10px gap between children, and it tracks the
     * third strip through lastOfThird.
     */
    public void addViewToThird(View added) {
        LayoutParams params = null;
        if (added.getLayoutParams() != null && added.getLayoutParams() instanceof LayoutParams) {
            params = (LayoutParams) added.getLayoutParams();
        } else {
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            added.setLayoutParams(params);
        }

        int colIndex = third.getChildCount();
        if (colIndex == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(0, 0, 0, 0);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, lastOfThird.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, lastOfThird.getId());
            params.setMargins(10, 0, 0, 0);
        }
        added.setId(generateId());
        lastOfThird = added;
        third.addView(added);
    }

    /**
     * Text label for the third strip, using the same description font size in pixels as the second
     * strip's labels.
     */
    public void addStringToThird(String message) {
        int font_size = context.getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        addViewToThird(tv);
    }

    /**
     * Chains children of the modify strip with 10px gaps, tracked through lastOfModify. Ids come
     * from the same shared counter as the layout ids.
     */
    public void addViewToModify(View added) {
        LayoutParams params = null;
        if (added.getLayoutParams() != null && added.getLayoutParams() instanceof LayoutParams) {
            params = (LayoutParams) added.getLayoutParams();
        } else {
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            added.setLayoutParams(params);
        }

        int colIndex = modify.getChildCount();
        if (colIndex == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(0, 0, 0, 0);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, lastOfModify.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, lastOfModify.getId());
            params.setMargins(10, 0, 0, 0);
        }
        added.setId(generateId());
        lastOfModify = added;
        modify.addView(added);
    }

    /**
     * Text label for the modify strip, built the same way as the other strip labels.
     */
    public void addStringToModity(String message) {
        int font_size = context.getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        addViewToModify(tv);
    }

    /**
     * Chains children of the delete strip with 20px gaps, tracked through lastOfDelete.
     */
    public void addViewToDelete(View added) {
        LayoutParams params = null;
        if (added.getLayoutParams() != null && added.getLayoutParams() instanceof LayoutParams) {
            params = (LayoutParams) added.getLayoutParams();
        } else {
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            added.setLayoutParams(params);
        }

        int colIndex = delete.getChildCount();
        if (colIndex == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(0, 0, 0, 0);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, lastOfDelete.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, lastOfDelete.getId());
            params.setMargins(20, 0, 0, 0);
        }
        added.setId(generateId());
        lastOfDelete = added;
        delete.addView(added);
    }

    /**
     * Text label for the delete strip, built the same way as the other strip labels.
     */
    public void addStringToDelete(String message) {
        int font_size = context.getResources().getDimensionPixelSize(R.dimen.product_list_item_font_description);
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        addViewToDelete(tv);
    }

    public ImageView getImageView() {
        return image;
    }

    public ImageView getArrowView() {
        return arrow;
    }

    /**
     * Returns the modify container itself, not any of the children added to it.
     */
    public RelativeLayout getModify() {
        return modify;
    }

    public TextView getTitle() {
        return title;
    }
}
