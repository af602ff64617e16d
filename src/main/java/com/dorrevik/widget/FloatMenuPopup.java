/*
 * Shows a full-width popup panel beside the floating button with the current user's name and
 * level, a logout button and a single row of menu items read from the database. Icons live in
 * static lists that preload fills on a background thread: each slot starts with the default icon,
 * normal icons are requested first, and pressed icons are requested only once as many normal
 * callbacks have arrived as there are slots. The constructor reads the menu rows, fills the views,
 * then picks a margin, a vertical offset and one of four backgrounds from the button's window
 * position. Clicks open SDK screens or log out, then dismiss the popup.
 */
package com.dorrevik.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ImageLoader;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮按钮的控制面板
 */
public final class FloatMenuPopup extends PopupWindow implements View.OnClickListener {
	
	/**
	 * Created by preload and used by loadIcons, so preload has to run before any icon request is
	 * made.
	 */
	private static ImageLoader imageLoader;
	
	/**
	 * Unpressed bitmaps indexed like menuItems; preload seeds every slot with the default icon and
	 * setNormalIcon overwrites a slot when its download returns a bitmap.
	 */
	private static List<Bitmap> normalIcons = new ArrayList<Bitmap>();
	
	/**
	 * Pressed-state bitmaps, seeded the same way and overwritten by setPressedIcon.
	 */
	private static List<Bitmap> pressedIcons = new ArrayList<Bitmap>();
	
	/**
	 * Normal icon URLs in menu order; the first loadIcons pass walks this list.
	 */
	private static List<String> normalIconUrls = new ArrayList<String>();
	
	/**
	 * Pressed icon URLs, requested only in the second pass.
	 */
	private static List<String> pressedIconUrls = new ArrayList<String>();
	
	/**
	 * Counts normal-icon callbacks, including ones that return null, so a failed download still
	 * moves the count toward the list size that starts the pressed pass.
	 */
	private static int loadedCount = 0;
	
	/**
	 * Static and shared by every popup and by preload; both replace it with a fresh read, and the
	 * adapter and click handler index it by grid position.
	 */
	static List<FloatMenuItemTO> menuItems;
	
	/**
	 * Rows read with argument 4; hasForumLink compares the user-center link against their links.
	 */
	private List<FloatMenuItemTO> forumItems = new ArrayList<FloatMenuItemTO>();
	
	private View container;
	private GridView grid;
	private HorizontalScrollView scrollView;
	private View backgroundView;
	private FloatingButton anchor;
	private View rootView;
	private TextView userNameView;
	private TextView vipView;
	private Button logoutButton;
	private GridAdapter adapter;
	private LayoutInflater inflater;
	Context context;
	
	/**
	 * Read by the adapter to decide whether type-3 items show a badge.
	 */
	private boolean hasNewMsg = false;
	
	/**
	 * 40dp and 15dp converted to pixels; they set the grid's column width, spacing and total
	 * width.
	 */
	private int itemSize;
	private int itemSpacing;
	
	/**
	 * Vertical position for showing the popup, exposed through getOffsetY.
	 */
	private int offsetY;
	
	public FloatMenuPopup(Context context, FloatingButton anchor) {
		super(context);
		this.context = context;
		this.anchor = anchor;
		inflater = LayoutInflater.from(this.context);
		
		itemSize = Util.dpToPx(this.context, 40);
		itemSpacing = Util.dpToPx(this.context, 15);
		
		forumItems = DatabaseUtil.getInstance(this.context).getMenuItems(4);
		// Read before initViews because the adapter's count, taken from this list, fixes the
		// grid's width and column count.
		menuItems = DatabaseUtil.getInstance(this.context).getMenuItems(1);
		
		rootView = inflater.inflate(ResourceIds.Layouts.floatMenu, null);
		
		// A press that reaches the root view itself dismisses the popup; returning true consumes
		// the rest of the gesture.
		rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
            
        });
		
		initViews(rootView);
		
		int screenWidth = Util.getScreenWidth(this.context);
		int screenHeight = Util.getScreenHeight(this.context);
		int containerWidth = this.context.getResources().getDimensionPixelSize(ResourceIds.Dimens.floatMenuWidth);
		
		// Zero specs are UNSPECIFIED, so this yields the content's natural height before the view
		// is attached to any window.
		rootView.measure(0, 0);
		int containerHeight = rootView.getMeasuredHeight();
		
		WindowManager.LayoutParams params = FloatingButton.getWindowLayoutParams();
		
		// A button in the left half gets the panel on its right. With a 1080 px screen, x = 900 is
		// right side, x = 300 is left side.
		boolean leftSide = params.x < screenWidth / 2;
		
		LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) container.getLayoutParams();
		if (leftSide) {
		    buttonParams.leftMargin = this.anchor.getWidth();
		} else {
            // Places the panel's right edge at the button's left edge. With screen 1080, panel 600
            // and button 120, leftMargin is 360 and the panel spans 360 to 960.
            buttonParams.leftMargin = screenWidth - containerWidth - this.anchor.getWidth();
		}
	    container.setLayoutParams(buttonParams);
		
	    // Room from the button's top edge, after its own height, to the screen bottom. With screen
	    // 1920, button 120 and y 1500 that is 300; a 500 px panel then gets offsetY 1420, so its
	    // bottom meets the screen bottom.
	    int avaiableHeights = screenHeight - this.anchor.getHeight() - params.y;
		if (avaiableHeights > containerHeight) {
		    offsetY = params.y;
		} else {
		    offsetY = screenHeight - containerHeight;
		}
		
		// True when the panel cannot start at the button's y; picks the "up" background variants
		// together with the side chosen above.
		boolean upSide = avaiableHeights < containerHeight;
		if (!leftSide && upSide) {
            backgroundView.setBackgroundResource(ResourceIds.Drawables.floatMenuBgRightUp);
		} else if (!leftSide && !upSide) {
            backgroundView.setBackgroundResource(ResourceIds.Drawables.floatMenuBgRightDown);
		} else if (leftSide && !upSide) {
            backgroundView.setBackgroundResource(ResourceIds.Drawables.floatMenuBgLeftDown);
		} else if (leftSide && upSide) {
            backgroundView.setBackgroundResource(ResourceIds.Drawables.floatMenuBgLeftUp);
		}
		
	    // A non-null background, even a transparent one, together with focusability lets
	    // PopupWindow handle the back key and outside touches.
	    setContentView(rootView);
	    setFocusable(true);
	    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initViews(View view) {
	    container = view.findViewById(ResourceIds.Ids.floatMenuPanel);
	    grid = (GridView) view.findViewById(ResourceIds.Ids.floatMenuGrid);
	    scrollView = (HorizontalScrollView) view.findViewById(ResourceIds.Ids.floatMenuScroll);
	    scrollView.setHorizontalScrollBarEnabled(false);
	    // Same id as container, so the margin set above and the background chosen here apply to
	    // one panel view.
	    backgroundView = view.findViewById(ResourceIds.Ids.floatMenuPanel);
	    userNameView = (TextView) view.findViewById(ResourceIds.Ids.floatMenuUserName);
	    userNameView.setOnClickListener(this);
	    
	    UserTO userTO = Util.getUserTO(context);
	    userNameView.setText(userTO.getUserName());
	    
	    vipView = (TextView) view.findViewById(ResourceIds.Ids.floatMenuVip);
	    // Builds the level text. Level 12 and VIP 3 give "12 VIP3"; a negative level with VIP 0
	    // gives an empty string.
	    String vipStr = "";
	    if (userTO.getLevel() >= 0) {
	        vipStr += userTO.getLevel();
	    }
	    if (userTO.getVipLevel() > 0) {
	        vipStr += " VIP" + userTO.getVipLevel();
	    }
        vipView.setText(vipStr);
	    
        logoutButton = (Button) view.findViewById(ResourceIds.Ids.floatMenuLogout);
        logoutButton.setOnClickListener(this);
        
	    adapter = new GridAdapter(context);
	    grid.setAdapter(adapter);
	    ViewGroup.LayoutParams params = grid.getLayoutParams();
	    // One item width plus one spacing per item. With 4 items that is 4*40dp + 4*15dp = 220dp,
	    // while the grid places only three gaps between four columns.
	    params.width = (itemSize * adapter.getCount()) + (adapter.getCount() * itemSpacing);
	    grid.setStretchMode(GridView.NO_STRETCH);
	    // One column per item keeps every item on a single row, which the horizontal scroll view
	    // scrolls.
	    grid.setNumColumns(adapter.getCount());
	    grid.setHorizontalSpacing(itemSpacing);
	    grid.setColumnWidth(itemSize);
	    grid.setLayoutParams(params);
	    
	    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 3 opens SdkActivity at position 2 and type 6 at position 6; any other type
                // opens the item's link. FLAG_ACTIVITY_NEW_TASK is required when starting an
                // activity from a context that is not an Activity.
                if (3 == menuItems.get(position).getType()) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 2);
                    intent.putExtra("KEY_THEME", ResourceIds.Styles.sdkTheme);
                    intent.setClass(context, SdkActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if (6 == menuItems.get(position).getType()) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 6);
                    intent.setClass(context, SdkActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else {
                    // The link is rebuilt with ApiUrls.appendNetworkFlags before it is passed on;
                    // an empty or null link only shows a toast.
                    String link = menuItems.get(position).getLink();
                    if (!TextUtils.isEmpty(link)) {
                        Intent intent = new Intent();
                        intent.putExtra("KEY_POSITION", 5);
                        Uri uri = Uri.parse(link);
                        Uri.Builder builder = uri.buildUpon();
                        ApiUrls.appendNetworkFlags(context, builder);
                        intent.putExtra("KEY_LINK", builder.toString());
                        intent.putExtra("KEY_TITLE", menuItems.get(position).getTitle());
                        intent.putExtra("IS_FORUM", true);
                        intent.putExtra("KEY_THEME", ResourceIds.Styles.sdkTheme);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.putExtra("KEY_SHOW_TITLE_BAR", true);
                        intent.setClass(context, SdkActivity.class);
                        context.startActivity(intent);
                    } else {
                        Util.showToast(context, context.getString(ResourceIds.Strings.invalidLinkTip));
                    }
                }
                // Runs after every branch, including the invalid-link toast.
                dismiss();
            }
	        
        });
		
		// A missing SDK instance counts as no new messages.
		Dorrevik instance = Dorrevik.getInstance();
        if (instance != null && instance.getNewMsgNum() > 0) {
            hasNewMsg = true;
        } else {
            hasNewMsg = false;
        }
	}
	
	/**
	 * 获取垂直方向的偏移量
	 */
	public int getOffsetY() {
	    return offsetY;
	}
	
	/**
	 * Each call starts a new thread that resets all static icon state, rereads the menu rows,
	 * seeds default icons and starts the normal-icon pass.
	 */
	public static void preload(final Context context) {
        imageLoader = new ImageLoader(context);
        Thread worker = new Thread(new Runnable() {

            @Override
            public void run() {
                // Resetting the count lets a repeated preload start counting callbacks from zero.
                if (!normalIcons.isEmpty() || !pressedIcons.isEmpty()) {
                    loadedCount = 0;
                    normalIcons.clear();
                    pressedIcons.clear();
                }
                
                if (!normalIconUrls.isEmpty() || !pressedIconUrls.isEmpty()) {
                    normalIconUrls.clear();
                    pressedIconUrls.clear();
                }
                
                if (menuItems != null && !menuItems.isEmpty()) {
                    menuItems.clear();
                }
                
                // The same default bitmap object fills every slot until a download replaces it.
                Bitmap defaultImage = BitmapFactory.decodeResource(context.getResources(), ResourceIds.Drawables.floatMenuDefaultIcon);
                menuItems = DatabaseUtil.getInstance(context).getMenuItems(1);
                // Adding by index keeps the four lists aligned with menuItems position for
                // position.
                for (int index = 0; index < menuItems.size(); index++) {
                    normalIcons.add(index, defaultImage);
                    pressedIcons.add(index, defaultImage);
                    normalIconUrls.add(index, menuItems.get(index).getIconUrl());
                    pressedIconUrls.add(index, menuItems.get(index).getPressedIconUrl());
                }
                
                loadIcons(context, normalIconUrls, true);
            }
        });
        worker.start();
    }
	
	/**
	 * Positions outside the list, for example before preload has filled it, fall back to the
	 * default drawable's bitmap.
	 */
	private Bitmap getNormalIcon(int position) {
        if (position < 0 || position >= normalIcons.size()) {
            return ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.Drawables.floatMenuDefaultIcon)).getBitmap();
        } else {
            return normalIcons.get(position);
        }
    }
	
    private Bitmap getPressedIcon(int position) {
        if (position < 0 || position >= pressedIcons.size()) {
            return ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.Drawables.floatMenuDefaultIcon)).getBitmap();
        } else {
            return pressedIcons.get(position);
        }
    }

    /**
     * The user name opens the user-center URL built from the user's id and token, with the title
     * bar shown only when that URL matches a forum item link; logout calls the SDK. Every click
     * dismisses the popup.
     */
    @Override
	public void onClick(View v) {
	    if (v == userNameView) {
	        UserTO userTO = Util.getUserTO(context);
	        String link = ApiUrls.buildInitUrl(context, userTO.getUserId(), userTO.getToken());
	        String title = context.getResources().getString(ResourceIds.Strings.userCenterTitle);
	        Intent intent = new Intent();
	        intent.putExtra("KEY_POSITION", 5);
	        intent.putExtra("KEY_LINK", link);
	        intent.putExtra("KEY_TITLE", title);
	        if (hasForumLink(link)) {
	            intent.putExtra("KEY_SHOW_TITLE_BAR", true);
	        }
            intent.putExtra("KEY_THEME", ResourceIds.Styles.sdkTheme);
            intent.setClass(context, SdkActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
	    } else if (v == logoutButton) {
	        Dorrevik.getInstance().logout(context);
	    }
        dismiss();
    }
	
    /**
     * Issues one request per URL. In the normal pass every callback is counted and handed on, null
     * or not; in the pressed pass null bitmaps are dropped.
     */
    private static void loadIcons(final Context context, List<String> urlList, final boolean normal) {
        for (int index = 0; index < urlList.size(); index++) {
            imageLoader.loadImage(urlList.get(index), new ImageLoader.Callback() {

                @Override
                public void onImageLoaded(Bitmap bitmap, String url) {
                    if (normal) {
                        loadedCount++;
                        setNormalIcon(context, bitmap, url);
                    } else if (bitmap != null) {
                        setPressedIcon(bitmap, url);
                    }
                }
            });
        }
    }
    
    /**
     * Updates only the first slot whose icon URL equals the loaded one. With 4 items, the fourth
     * callback makes loadedCount equal 4 and starts the pressed pass.
     */
    private static void setNormalIcon(Context context, Bitmap bitmap, String url) {
        for (int index = 0; index < menuItems.size(); index++) {
            if (bitmap != null && menuItems.get(index).getIconUrl().equals(url)) {
                normalIcons.set(index, bitmap);
                break;
            }
        }
        // 普通图标全部加载完后再加载按下状态的图标
        if (loadedCount == normalIcons.size()) {
            loadIcons(context, pressedIconUrls, false);
            // Pressed callbacks never touch the counter, so it stays zero until the next preload.
            loadedCount = 0;
        }
    }
    
    /**
     * Like setNormalIcon, only the first item with a matching pressed URL is updated.
     */
    private static void setPressedIcon(Bitmap bitmap, String url) {
        for (int index = 0; index < menuItems.size(); index++) {
            if (menuItems.get(index).getPressedIconUrl().equals(url)) {
                pressedIcons.set(index, bitmap);
                break;
            }
        }
    }
    
    /**
     * Compares ignoring case; a null or empty URL returns false without scanning.
     */
    private boolean hasForumLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (FloatMenuItemTO to : forumItems) {
                if (url.equalsIgnoreCase(to.getLink())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Reads the static menuItems on each call, so its count follows whichever list preload or the
     * constructor stored last.
     */
    private final class GridAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        
        private Resources resources;
        
        public GridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.resources = context.getResources();
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            
            // Views are built only when not recycled; a recycled view keeps the icon, badge and
            // title it was built with, and only its holder is read back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceIds.Layouts.floatMenuItem, parent, false);
                holder.iconView = (ImageView) convertView.findViewById(ResourceIds.Ids.floatMenuItemIcon);
                holder.badgeView = (ImageView) convertView.findViewById(ResourceIds.Ids.floatMenuItemBadge);
                ViewGroup.LayoutParams params = holder.iconView.getLayoutParams();
                params.height = itemSize;
                params.width = itemSize;
                holder.iconView.setLayoutParams(params);
                
                BitmapDrawable normalDrawable = new BitmapDrawable(resources, getNormalIcon(position));
                BitmapDrawable pressedDrawable = new BitmapDrawable(resources, getPressedIcon(position));
                StateListDrawable bgDrawable = new StateListDrawable();
                // StateListDrawable uses the first state set that matches, and the empty set
                // matches everything, so the pressed state must be added first.
                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                bgDrawable.addState(new int[]{}, normalDrawable);
                // setBackground exists from API 16; older versions take setBackgroundDrawable.
                if (Util.hasJellyBean()) {
                    holder.iconView.setBackground(bgDrawable);
                } else {
                    holder.iconView.setBackgroundDrawable(bgDrawable);
                }
                
                holder.titleView = (TextView) convertView.findViewById(ResourceIds.Ids.floatMenuItemTitle);
                
                // INVISIBLE rather than GONE keeps the badge's space so items stay aligned.
                if (3 == menuItems.get(position).getType() && hasNewMsg) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.INVISIBLE);
                }
                
                params = holder.titleView.getLayoutParams();
                params.width = itemSize;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.titleView.setLayoutParams(params);
                holder.titleView.setText(menuItems.get(position).getTitle());
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            convertView.setTag(holder);
            
            return convertView;
        }
        
    }
    
    /**
     * Caches the three child views in the item view's tag.
     */
    final static class ViewHolder {
        ImageView iconView;
        ImageView badgeView;
        TextView titleView;
    }
	
}
