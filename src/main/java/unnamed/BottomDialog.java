/*
 * Builds a dialog from a layout and theme looked up by name through ResourceUtils, then shows or
 * hides a title, up to two buttons, a single-choice list, and either a message or a custom view,
 * depending on which Builder fields are set. Builder only stores text and listeners, and create()
 * reads all of them at once. Each click is passed back to the dialog with a which value: 0 and 1
 * for the title icons, -1 for positive, -2 for negative, and the row index for list items.
 * ItemAdapter draws the list rows as plain TextViews and recolors the selected row.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public final class BottomDialog extends Dialog {
    /**
     * Each dialog gets its own listener instance, which holds a reference back to that dialog.
     */
    public DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

    /**
     * The theme id is passed straight to Dialog; create() supplies the style it looked up by name.
     */
    public BottomDialog(Context context, int i) {
        super(context, i);
    }

    /**
     * Every field is read only inside create(), so all setters and field writes must happen before
     * it runs; changes made afterwards do not reach the built dialog.
     */
    public static final class Builder {
        public String message;
        public String title;
        /**
         * Drawable resource id drawn to the left of the title text; 0 means no icon, and the icon
         * is used only when the title is non-empty.
         */
        private int titleIconRes = 0;
        private String positiveText;
        private String negativeText;
        public View contentView;

        private String[] items;
        /**
         * Row that starts highlighted; it defaults to 0, so the first row is highlighted unless
         * this is changed.
         */
        private int checkedItem;
        /**
         * Receives the clicked row index; it must be non-null whenever items is non-empty, because
         * the row click handler calls it without a check.
         */
        DialogInterface.OnClickListener itemListener;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener titleLeftListener;
        public DialogInterface.OnClickListener titleRightListener;
        /**
         * Color for the positive button text; 0 keeps the color from the layout.
         */
        public int positiveTextColor = 0;

        private Context context;

        public Builder(Context c) {
            context = c;
        }

        /**
         * Null text hides the positive button; a null listener keeps the button but sets no click
         * handler on it.
         */
        public final Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public final Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Must be called with a Context that can inflate views; the returned dialog is not shown,
         * so the caller still has to call show().
         */
        public final BottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // These resource names must exist in the packaged app for the lookups to resolve.
            final BottomDialog dialog = new BottomDialog(context, ResourceUtils.getResourceId(context,"R.style.gome_bottomDialog"));
            View layout = inflater.inflate(ResourceUtils.getResourceId(context,"R.layout.gome_view_custom_dialog"), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tv_title = (TextView) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_title"));
            //title为空时，隐藏标题
            if(title == null || "".equals(title)){
                tv_title.setVisibility(View.GONE);
            }else{
                tv_title.setText(title);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so its
                // minimum size is applied first.
                if (titleIconRes != 0) {
                    Drawable d = context.getResources().getDrawable(titleIconRes);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    tv_title.setCompoundDrawables(d, null, null, null);
                }

                // The title icons are set up only when a title exists; with no title they keep the
                // visibility set in the layout.
                ImageView v = (ImageView) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_title_left"));
                if (titleLeftListener != null) {
                    v.setVisibility(View.VISIBLE);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            titleLeftListener.onClick(dialog, 0);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in the title row.
                    v.setVisibility(View.INVISIBLE);
                }

                v = (ImageView) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_title_right"));
                if (titleRightListener != null) {
                    v.setVisibility(View.VISIBLE);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Which value 1 lets one listener, shared by both icons, tell the
                            // right icon (1) from the left icon (0).
                            titleRightListener.onClick(dialog, 1);
                        }
                    });
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }

            // The button row logic follows: a divider when both texts are set, and the whole row
            // hidden when neither is set.
            if(positiveText != null && negativeText != null){
                //若两个button都显示，显示分割线
                layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_v_cut_line")).setVisibility(View.VISIBLE);
            }
            //若两个button都隐藏，隐藏整个按钮容器
            if(positiveText == null && negativeText == null){
                layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_ll_button_list")).setVisibility(View.GONE);
            }
            //若positiveButton不为空
            if (positiveText != null) {
                Button btn = (Button) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_positiveButton"));
                btn.setText(positiveText);
                if (positiveListener != null) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // -1 marks the positive button, so a single listener can serve both
                            // buttons and still tell them apart.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
                //设置确定按钮的字体颜色
                if(positiveTextColor != 0){
                    btn.setTextColor(positiveTextColor);
                }
            } else {
                layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_positiveButton")).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_negativeButton"))).setText(negativeText);
                // Each findViewById call returns the same Button, so the text and the click
                // handler end up on one view.
                if (negativeListener != null) {
                    ((Button) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_negativeButton"))).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_negativeButton")).setVisibility(View.GONE);
            }

            // A null or empty items array hides the list entirely.
            if (items == null || items.length <= 0) {
                ((ListView) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_items"))).setVisibility(View.GONE);
            } else {
                ListView listView = (ListView) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_items"));
                listView.setVisibility(View.VISIBLE);
                // The adapter starts with checkedItem highlighted, so with the default 0 the first
                // row is highlighted before any click.
                final ItemAdapter adapter = new ItemAdapter(context, items, checkedItem);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The highlight moves before the listener runs. If the listener dismisses
                        // the dialog, the last state drawn already shows the new choice.
                        adapter.setSelectedPosition(position);
                        itemListener.onClick(dialog, position);
                    }
                });
            }

            // message takes priority, so a contentView set together with a message is ignored.
            if (message != null) {
                TextView tv = (TextView) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_message"));
                tv.setVisibility(View.VISIBLE);
                tv.setText(message);
            } else if (contentView != null) {
                LinearLayout layout2 = (LinearLayout) layout.findViewById(ResourceUtils.getResourceId(context,"R.id.gome_body_content"));
                // Any views the layout already has in the body container are cleared, so the
                // custom view is its only child.
                layout2.removeAllViews();
                layout2.setGravity(Gravity.CENTER);
                layout2.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            Display d = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // The width is 85% of the display width, truncated. For example, a 1080 px display
            // gives 918. The attributes object is changed in place.
            p.width = (int) (d.getWidth() * 0.85);
            return dialog;
        }
    }

    /**
     * Adapter over a fixed String array; exactly one index at a time, or none, is drawn with the
     * highlight colors.
     */
    public static final class ItemAdapter extends BaseAdapter {
        private String[] items;
        /**
         * -1 highlights no row; the constructor always overwrites it with the index the builder
         * passes in.
         */
        private int selectedPosition = -1;
        private Context context;
        private DisplayMetrics metrics;

        @Override
        public final Object getItem(int i) {
            return items[i];
        }

        public ItemAdapter(Context _context, String[] strings, int i) {
            items = strings;
            selectedPosition = i;
            context = _context;
            // The display metrics are cached so getView can turn dp sizes into pixels without
            // looking them up for every row.
            metrics = context.getResources().getDisplayMetrics();
        }

        public final void setSelectedPosition(int i) {
            selectedPosition = i;
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return items != null ? items.length : 0;
        }

        @Override
        public final long getItemId(int arg) {
            return arg;
        }

        /**
         * convertView is cast to TextView, which holds because this adapter only ever creates
         * TextViews.
         */
        @Override
        public final View getView(int i, View view, ViewGroup viewgroup) {
            TextView textview = (TextView) view;
            if (textview == null) {
                textview = new TextView(context);
                textview.setTextSize(16F);
                // Padding is 15 dp and height is 45 dp. At density 2.0 that is 30 px of side
                // padding and a 90 px row.
                int j = (int) (metrics.density * 15F);
                textview.setPadding(j, 0, j, 0);
                textview.setHeight((int) (45F * metrics.density));
                textview.setWidth(metrics.widthPixels);
                textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            // Text and colors are set on every call, recycled views included, so a reused row
            // never keeps the highlight of the row it last showed.
            textview.setText(items[i]);
            textview.setBackgroundColor(i != selectedPosition ? context.getResources().getColor(ResourceUtils.getResourceId(context, "R.color.gome_main_default_white_text_color")) : context.getResources().getColor(ResourceUtils.getResourceId(context, "R.color.gome_o2o_city_sub_item_bg")));
            textview.setTextColor(i != selectedPosition ? context.getResources().getColor(ResourceUtils.getResourceId(context, "R.color.gome_weak_text_color")) : context.getResources().getColor(ResourceUtils.getResourceId(context, "R.color.gome_price_text_color")));
            return textview;
        }
    }
}
