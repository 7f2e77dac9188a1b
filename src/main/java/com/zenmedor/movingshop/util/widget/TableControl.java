/*
 * Builds a grid of rowNum by colNum cells as a TableLayout of TableRows, with each cell a
 * LinearLayout that starts out holding one TextView. That TextView shows its own coordinate as
 * placeholder text. The rows and cells arrays keep direct references, so the methods address cells
 * by row and column rather than by child index, which shifts when separators are inserted. Callers
 * construct the grid, fill cells with text, drawables or views, and add the public tableLayout to
 * their hierarchy. The setCell and getCell methods ignore a row or column outside the grid, and
 * getCell returns null for one.
 */
package com.zenmedor.movingshop.util.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenmedor.movingshop.R;

public class TableControl {
    public TableLayout tableLayout;
    public LinearLayout cells[][];
    /**
     * Kept alongside tableLayout because the layout's child indices stop matching row numbers once
     * separators are added.
     */
    private TableRow rows[];

    private int rowNum;
    private int colNum;

    private Context context;
    public static final int ROW_SPAN = 5;
    private boolean isBorder = false;
    private int padding;

    /**
     * The grid size is fixed here, with no outer padding. A negative count makes the array
     * allocation throw NegativeArraySizeException.
     */
    public TableControl(Context context, boolean isBorder, int rowNum, int colNum) {
        this.context = context;
        this.isBorder = isBorder;
        this.rowNum = rowNum;
        this.colNum = colNum;
        cells = new LinearLayout[rowNum][colNum];
        rows = new TableRow[rowNum];
        padding = 0;
        create();
    }

    /**
     * Padding is applied in pixels to all four sides of the table.
     */
    public TableControl(Context context, boolean isBorder, int rowNum, int colNum, int padding) {
        this.context = context;
        this.isBorder = isBorder;
        this.rowNum = rowNum;
        this.colNum = colNum;
        cells = new LinearLayout[rowNum][colNum];
        rows = new TableRow[rowNum];
        this.padding = padding;
        create();
    }

    /**
     * Adds broaden pixels above and below every row, so 5 makes each row 10px taller than its
     * content.
     */
    public void setAllRowSpan(int broaden) {
        for (int r = 0; r < rowNum; r++) {
            rows[r].setPadding(0, broaden, 0, broaden);
        }
    }

    private void create() {
        tableLayout = new TableLayout(context);
        tableLayout.setPadding(padding, padding, padding, padding);
        if (isBorder)
            tableLayout.setBackgroundResource(R.drawable.filled_box);
        for (int r = 0; r < rowNum; r++) {
            TableRow tr = newRow();
            rows[r] = tr;
            tableLayout.addView(tr);
            for (int c = 0; c < colNum; c++) {
                LinearLayout cell = newCell();
                tr.addView(cell, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                // The placeholder text that follows shows the coordinate, so row 1, column 2 reads
                // [1,2] until a setCell call replaces it.
                cells[r][c] = cell;
                ((TextView) cell.getChildAt(0)).setText("[" + r + "," + c + "]");
            }
        }
    }

    /**
     * @param stretchColumns
     *        automatic extending capacity
     */
    public void setStretchColumns(String stretchColumns) {
        // Takes zero-based column indices separated by commas, so "0,2" stretches the first and
        // third columns. Integer.parseInt throws NumberFormatException for any entry with spaces
        // or other non-digits, for example "0, 2".
        String splits[] = stretchColumns.split(",");
        for (int i = 0; i < splits.length; i++) {
            tableLayout.setColumnStretchable(Integer.parseInt(splits[i]), true);
        }
    }

    /**
     * Sets the gravity of the cell container in every row of the column, which positions whatever
     * content the cell holds. Columns at or beyond colNum are ignored.
     */
    public void setColumnGravity(int col, int style) {
        if (col >= colNum)
            return;
        for (int i = 0; i < rowNum; i++) {
            LinearLayout cell = cells[i][col];
            cell.setGravity(style);
        }
    }

    private TableRow newRow() {
        TableRow tableRow = new TableRow(context);
        tableRow.setGravity(Gravity.CENTER_VERTICAL);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        tableRow.setPadding(0, 0, 0, 0);
        return tableRow;
    }

    private LinearLayout newCell() {
        LinearLayout cell = new LinearLayout(context);
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // The size is set in pixels from the normal dimen.
        tv.setTextColor(context.getResources().getColor(R.color.detail_property_name));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.normal));
        cell.addView(tv);
        return cell;
    }

    /**
     * r is a child index within tableLayout, not a row number. Each inserted separator shifts
     * every later child down by one.
     */
    public void insertSeperator(int r) {
        View v = new View(context);
        v.setBackgroundColor(0xff909090);
        v.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
        tableLayout.addView(v, r);
    }

    public void insertSeperatorAfter(int r) {
        if (r >= rowNum)
            return;
        // Looks up the row's current position, so earlier separators are taken into account. After
        // a separator follows row 0, row 1 sits at index 2, and the next separator goes in at
        // index 3.
        int idx = tableLayout.indexOfChild(rows[r]);
        insertSeperator(idx + 1);
    }

    public void setCell(int row, int col, String str) {
        if (row >= rowNum || row < 0)
            return;
        if (col >= colNum || col < 0)
            return;

        // The cast expects child 0 to still be the TextView from newCell. After setCell with a
        // Drawable or a View, child 0 is a different view.
        TextView textView = (TextView) cells[row][col].getChildAt(0);
        textView.setText(str);
    }

    public void setCell(int row, int col, String str, float textSize) {
        if (row >= rowNum || row < 0)
            return;
        if (col >= colNum || col < 0)
            return;

        TextView textView = (TextView) cells[row][col].getChildAt(0);
        textView.setText(str);
        // setTextSize(float) uses scaled-pixel units, whereas the cell's default size was set in
        // pixels.
        textView.setTextSize(textSize);
    }

    public View getCell(int row, int col) {
        if (row >= rowNum || row < 0)
            return null;
        if (col >= colNum || col < 0)
            return null;

        // Returns whatever child 0 is now: the original TextView, the centering wrapper after a
        // Drawable was set, or the view passed to setCell.
        return cells[row][col].getChildAt(0);
    }

    public void setCell(int row, int col, Drawable image) {
        if (row >= rowNum || row < 0)
            return;
        if (col >= colNum || col < 0)
            return;

        LinearLayout cell = cells[row][col];
        // Dropping the TextView here means the text forms of setCell no longer apply to this cell.
        cell.removeAllViews();
        ImageView imageView = new ImageView(context);
        imageView.setPadding(5, 0, 5, 0);

        LayoutParams paras2 = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        LinearLayout lin = new LinearLayout(context);
        // The wrapper fills the cell and centers the image both ways.
        lin.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        lin.setOrientation(LinearLayout.VERTICAL);
        cell.addView(lin, paras2);

        lin.addView(imageView);

        imageView.setImageDrawable(image);
    }

    public void setCell(int row, int col, View view) {
        if (row >= rowNum || row < 0)
            return;
        if (col >= colNum || col < 0)
            return;

        LinearLayout cell = cells[row][col];
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A view that already has layout params keeps them; only a view without any gets
        // wrap-content params.
        if (view.getLayoutParams() == null)
            view.setLayoutParams(params);
        cell.removeAllViews();
        cell.addView(view);
    }

    /**
     * @param r
     *        row
     * @return the row, or null if r is not below the row count
     */
    public TableRow getTableRow(int r) {
        if (r >= rowNum)
            return null;
        return rows[r];
    }
}
