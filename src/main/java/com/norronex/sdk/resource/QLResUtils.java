/*
 * Holds the UI resources for the SDK's screens as enum constants: colors, asset image names, fixed
 * strings, text sizes, single dp lengths and four-sided dp paddings. Image constants resolve to
 * files under common/drawable/ in the assets and are loaded through QLBitmapCache, which also
 * builds the pressed, radio and checkbox state drawables. Every dp value, single or four-sided,
 * becomes pixels through the same rounding formula. That formula reads the screen density from
 * QLEnvironment on each call, so a conversion uses whatever density is set at call time.
 */
package com.norronex.sdk.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronex.sdk.QLEnvironment;

import java.io.File;

public class QLResUtils {

	/**
	 * Shared LayoutParams for the four wrap/match combinations. Each is one static object, so
	 * every view given it holds the same instance, and changing its fields such as margins or
	 * weight would affect all of them.
	 */
	public final static LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public final static LinearLayout.LayoutParams LP_WM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	public final static LinearLayout.LayoutParams LP_MW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public final static LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	
	/**
	 * ARGB color values with alpha in the top byte, so 0xC0444444 is a partly transparent gray;
	 * callers read them through color().
	 */
	public enum QLColors {

		// 通用区域阴影背景色
		CC_SHADOW_NORMAL(0xC0444444),

		// 充值页面的常规字体色
		CC_RECHARGE_NORMAL(0xFF000000),

		// 充值页面提示，描述、名称、用户信息等非常规字体色
		CC_RECHARGE_DESC(0xFFCCCCCC),

		// 充值代付款内容
		CC_RECHARGE_WARN(0xFFD9680D),

		// 充值错误字体色
		CC_RECHARGE_ERROR(0xFFFF0000),

		// 输入框提示字体色、边框
		CC_RECHARGE_INPUT(0xFF444444),

		// 充值应付金额
		CC_RECHARGE_COST(0xFFFE7201),

		// 充值支付方式的内容标题
		CC_PAYTYPE_ITEM(0xFF000000),
		
		// 充值支付方式的未选择描述字体色
		CC_PAYTYPE_ITEM_NORMAL(0xFF444444),

		// 确认支付按钮字体色
		CC_RECHARGE_COMMIT(0xFFFFFFFF),
		
		// 支付密码高亮描述字体色
		CC_RECHARGE_HELP(0xFFCCCCCC),
		
		// 短信计费的常规字体色
		CC_RECHARGE_SMS_NORMAL(0xFF000000),
		
		// 当前默认通道字体色
		CC_RECHARGE_SMS_CHOOSE(0xFF888888),
		
		// 选中的支付通道字体色
		CC_RECHARGE_SMS_HIGHLIGHT(0xFFF17040),
		
		// 兑换物品列表标题字体色
		CC_EXCHANGE_ITEM_TITLE(0xFF000000),
		
		// 兑换物品列表标题选中字体色
		CC_EXCHANGE_ITEM_TITLE_PRESSED(0xFFFFFFFF),
		
		// 兑换物品列表内容字体色
		CC_EXCHANGE_ITEM_SUMMARY(0xFF888888),
		
		// 兑换物品列表内容选中字体色
		CC_EXCHANGE_ITEM_SUMMARY_PRESSED(0xFFFFFFFF),
		
		// 兑换物品详情名称字体色
		CC_EXCHANGE_DETAIL_NAME(0xFF000000),
		
		// 兑换物品详情列表内容字体色
		CC_EXCHANGE_DETAIL_DESC(0xFF777777),
		
		// 充值页面标题栏字体色
		CC_TITLE(0xFF8FC325);

		private int colorValue;

		QLColors(int colorValue) {
			this.colorValue = colorValue;
		}

		public int color() {
			return this.colorValue;
		}
	}

	/**
	 * Asset image file names; toString yields the bare file name.
	 */
	public enum QLDrawables {

		// 登陆平台的LOGO或LABEL
		IMG_COMMON_LOGO("logo.png"),

		// 红色按钮(默认)9patch
		IMG_BUTTON_RED_DEFAULT_9("btn_red.9.png"),

		// 红色按钮(按下)9patch
		IMG_BUTTON_RED_PRESSED_9("btn_red_pressed.9.png"),
		
		// CHECKBOX按钮(默认)
		IMG_CHECKBOX_DEFAULT("cb.png"),

		// CHECKBOX按钮(按下)
		IMG_CHECKBOX_PRESSED("cb_pressed.png"),
		
		// pay蓝色按钮(默认,黑色字体)9patch
		IMG_BUTTON_BLUE_WHITE_DEFAULT_9("btn_blue_white.9.png"),

		// pay蓝色按钮(按下,白色字体)9patch
		IMG_BUTTON_BLUE_WHITE_PRESSED_9("btn_blue_white_pressed.9.png"),
		
		// pay灰色(默认，白色字体)按钮9patch
		IMG_BUTTON_GRAY_BLACK_DEFAULT_9("btn_gray_black.9.png"),

		// pay灰色(按下，灰色字体)按钮9patch
		IMG_BUTTON_GRAY_BLACK_PRESSED_9("btn_gray_black_pressed.9.png"),
		
		// pay白色编辑框
		IMG_EDIT_WHITE_9("edit_white.9.png"),
		
		IMG_COMMON_LINE("line.png");

		/**
		 * Prefix shared by getDrawble and getBitmap. Both append "drawable" and the platform
		 * separator, so IMG_COMMON_LOGO resolves to common/drawable/logo.png where the separator
		 * is "/".
		 */
		public static final String ASSETS_RES_PATH = "common/";

		private String fileName;

		QLDrawables(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public String toString() {
			return fileName;
		}

		/**
		 * Picks the loader from the file suffix. Names ending in ".9.png" go through the
		 * nine-patch loader and anything else is loaded as a plain drawable.
		 */
		public Drawable getDrawble(Context context) {
			String path = ASSETS_RES_PATH + 
			"drawable"+File.separator + fileName;
			if (fileName.endsWith(".9.png"))
				return QLBitmapCache.getNinePatchDrawable(context, path);
			return QLBitmapCache.getDrawable(context, path);
		}

		/**
		 * Builds the same path as getDrawble but always asks QLBitmapCache for a bitmap, whatever
		 * the suffix.
		 */
		public Bitmap getBitmap(Context context){			
			String path = ASSETS_RES_PATH + 
					"drawable" + File.separator + fileName;
			return QLBitmapCache.getBitmap(context, path);
		}
		
		/**
		 * Either constant may be null, in which case null is passed on for that state. The cache
		 * method takes the pressed drawable first and the default second, the reverse of this
		 * method's parameter order.
		 */
		public static StateListDrawable getStateListDrawable(Context context, QLDrawables drawable_default, QLDrawables drawable_down) {
			Drawable defaultDrawable = drawable_default == null ? null : drawable_default.getDrawble(context);
			Drawable downDrawable = drawable_down == null ? null : drawable_down.getDrawble(context);
			return QLBitmapCache.getStateListDrawable(context, downDrawable, defaultDrawable);
		}

		/**
		 * Same null handling and argument reordering as getStateListDrawable, delegating to the
		 * radio-state builder.
		 */
		public static StateListDrawable getStateRadioDrawable(Context context, QLDrawables drawable_default, QLDrawables drawable_down) {
			Drawable defaultDrawable = drawable_default == null ? null : drawable_default.getDrawble(context);
			Drawable downDrawable = drawable_down == null ? null : drawable_down.getDrawble(context);
			return QLBitmapCache.getStateRadioDrawable(context, downDrawable, defaultDrawable);
		}
		
		/**
		 * Same pattern for checkbox states, with the checked drawable passed before the default
		 * one. QLAPKUpdater uses it with IMG_CHECKBOX_DEFAULT and IMG_CHECKBOX_PRESSED for its
		 * auto-update checkbox.
		 */
		public static StateListDrawable getStateCheckboxDrawable(Context context, QLDrawables drawable_default, QLDrawables drawable_checked) {
			Drawable defaultDrawable = drawable_default == null ? null : drawable_default.getDrawble(context);
			Drawable checkedDrawable = drawable_checked == null ? null : drawable_checked.getDrawble(context);
			return QLBitmapCache.getStateCheckboxDrawable(context, checkedDrawable, defaultDrawable);
		}
	}

	/**
	 * Fixed texts returned by str(). TXT_UPDATE_CONTENT contains a %s that QLAPKUpdater fills with
	 * the app name through String.format.
	 */
	public enum QLStrings {

		BITMAP_FUN_BADNETWORK("请检查网络连接！"),
		
		TXT_UPDATE_TITLE("游戏更新提示"),
	
		TXT_UPDATE_CONTENT("%s 有可更新内容,是否马上更新?"),
	
		TXT_UPDATE_TIP("提示: 建议您在WiFi环境下更新游戏,以免消耗不必要的流量"),
	
		TXT_UPDATE_CHECKBOX(" WiFi环境下自动更新"),
	
		TXT_UPDATE_BUTTON_SUBMIT("确定更新"),
	
		TXT_UPDATE_BUTTON_CANNEL("暂不更新"),

		// 价格显示的格式化
		CC_PRICE_FORMAT("###.#");

		private String text;

		QLStrings(String text) {
			this.text = text;
		}

		public String str() {
			return this.text;
		}
	}

	/**
	 * Text sizes in dp. apply sets them with COMPLEX_UNIT_DIP, so they scale with screen density
	 * but not with the user's font-scale setting, unlike the plain setTextSize(float) calls, which
	 * use sp.
	 */
	public enum QLFontSizes {

		// 充值页面标题栏字体大小
		CC_TITLE(22),

		// 充值页面帐户信息的用户名等常规字体大小
		CC_RECHARGE_NORMAL(16),
		
		// 充值页面帐户信息的描述名称等非常规字体大小
		CC_RECHARGE_DESC(16),

		// 充值页面帐户信息的平台币字体大小
		CC_RECHARGE_BALANCE(22),

		// 充值金额输入字体大小
		CC_RECHARGE_INPUT(16),

		// 充值支付的费用字体大小
		CC_RECHARGE_COST(20),

		// 充值支付方式的内容字体大小
		CC_PAYTYPE_ITEM(14),

		// 确认支付按钮字体大小
		CC_RECHARGE_COMMIT(20),
		
		// 支付密码高亮描述字体大小
		CC_RECHARGE_HELP(12),
		
		// 短信计费的常规字体大小
		CC_RECHARGE_SMS_NORMAL(18),
		
		// 短信计费的当前选择字体大小
		CC_RECHARGE_SMS_CHOOSE(18),
		
		// 短信计费的高亮显示字体大小
		CC_RECHARGE_SMS_HIGHLIGHT(22),
		
		// 兑换物品列表标题字体大小
		CC_EXCHANGE_ITEM_TITLE(16),
		
		// 兑换物品列表内容字体大小
		CC_EXCHANGE_ITEM_SUMMARY(13),
		
		// 兑换物品详情名称字体大小
		CC_EXCHANGE_DETAIL_NAME(20),
		
		// 兑换物品详情列表内容字体大小
		CC_EXCHANGE_DETAIL_DESC(16);
		
		private float size;

		QLFontSizes(float size) {
			this.size = size;
		}

		public void apply(TextView label) {
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.size);
		}
	}

	/**
	 * Single dp lengths, converted to pixels by px().
	 */
	public enum QLDimens {

		// 主要面板距离上下边缘保留的高度
		CC_SPACE_PANEL_V(18),
		
		// 主要面板距离左右边缘保留的宽度
		CC_SPACE_PANEL_H(16),
		
		// 列表选框水平间距
		CC_GRIDVIEW_SPACE_H(2),
		
		// 列表选框垂直间距
		CC_GRIDVIEW_SPACE_V(0),

		// 列表选框大小
		CC_GRIDVIEW_ITEM_HEIGHT(62),
		
		// 列表选框大小
		CC_GRIDVIEW_COLUMN_WIDTH(108),
		
		// 按钮的基准高度
		CC_CARD_HEIGHT(32),
		
		// 支付按钮保留距离顶部的最小高度
		CC_COMMIT_SPACE(16),
		
		// 兑换系统图标宽度
		CC_EX_ICON_W(48),
		
		// 兑换系统图标高度
		CC_EX_ICON_H(48),
		
		// 兑换按钮边距宽度
		CC_EX_PADDING(8);
		
		/**
		 * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 5 dp gives
		 * 7.5 + 0.5 = 8.0, so 8 px, while 18 dp gives 27 + 0.5, which truncates to 27.
		 * QLAPKUpdater also calls it directly with raw dp values for its dialog paddings.
		 */
		public static int dip2px(float size){
			 float density = QLEnvironment.getScreenDensity();
				return (int) (size * density + 0.5f);
		}
		
		private float sizeDp;

		QLDimens(float sizeDp) {
			this.sizeDp = sizeDp;
		}

		/**
		 * Same formula as dip2px applied to this constant's value, so CC_GRIDVIEW_ITEM_HEIGHT (62
		 * dp) at density 2.0 gives 124 px.
		 */
		public int px() {
			float density = QLEnvironment.getScreenDensity();
			return (int) (this.sizeDp * density + 0.5f);
		}
	}

	/**
	 * Four dp values in left, top, right, bottom order. Each method below converts them one by one
	 * with dip2px; the methods differ only in where the pixels go.
	 */
	public enum QLDimenRect {

		CC_TITLE_BT_PADDING(16, 2, 16, 2),
		
		CC_ROOTVIEW_PADDING(16, 16, 16, 16),
		
		CC_PANEL_PADDING(8, 8, 8, 8),
		
		CC_INPUT_ICON_ACCOUNT_PADDING(12, 8, 32, 8),
		
		CC_INPUT_ICON_PADDING(8, 4, 8, 4),
		
		CC_LABEL_PADDING(0, 4, 0, 4),
		
		CC_RECHARGE_INPUT(16, 8, 16, 8),
		
		CC_RECHARGE_COMMIT(16, 4, 16, 4),
		
		CC_GRIDVIEW_ITEM_PADDDING(12, 8, 12, 8),
		
		CC_GRIDVIEW_CANDIDATE_PADDING(12, 6, 12, 6),
		
		CC_GRIDVIEW_SMS_PADDDING(8, 4, 8, 4),
		
		CC_SMS_PADDING(8, 8, 8, 8),
		
		CC_EX_DETAIL_PADDING(12, 8, 12, 8),
		
		CC_EX_DETAIL_PANEL(6, 4, 6, 4),
		
		CC_YB_TEXT(16, 8, 6, 6),
		
		CC_YB_EDIT(16, 8, 0, 8);
		
		private float paddingLeft;
		private float paddingTop;
		private float paddingRight;
		private float paddingBottom;

		QLDimenRect(float left,float top,float right,float bottom) {
			this.paddingLeft = left;
			this.paddingTop = top;
			this.paddingRight = right;
			this.paddingBottom = bottom;
		}
		
		/**
		 * Overwrites all four of the view's paddings, so CC_YB_EDIT at density 2.0 gives 32, 16,
		 * 0, 16.
		 */
		public void apply_padding(View view){
			int sl = QLDimens.dip2px(paddingLeft);
			int st = QLDimens.dip2px(paddingTop);
			int sr = QLDimens.dip2px(paddingRight);
			int sb = QLDimens.dip2px(paddingBottom);
			view.setPadding(sl, st, sr, sb);
		}

		/**
		 * Packs the four converted values into the Rect's left, top, right and bottom fields, so
		 * callers read them as four distances rather than as the corners of an area.
		 */
		public Rect rect(){
			int sl = QLDimens.dip2px(paddingLeft);
			int st = QLDimens.dip2px(paddingTop);
			int sr = QLDimens.dip2px(paddingRight);
			int sb = QLDimens.dip2px(paddingBottom);
			return new Rect(sl, st, sr, sb);
		}
		
		/**
		 * Writes the same four pixel values as margins, replacing any margins already on the
		 * params.
		 */
		public void apply_margins(ViewGroup.MarginLayoutParams params){
			int sl = QLDimens.dip2px(paddingLeft);
			int st = QLDimens.dip2px(paddingTop);
			int sr = QLDimens.dip2px(paddingRight);
			int sb = QLDimens.dip2px(paddingBottom);
			params.setMargins(sl, st, sr, sb);
		}
	}

}
